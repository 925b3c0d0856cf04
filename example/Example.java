// Plays the host's part: opens the source-field dialog, or runs the scheme import validator, on a JSON file.
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeMap;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.form.FormShowParameter;
import kd.bos.form.FormView;
import kd.bos.form.control.EntryGrid;
import kd.hr.impt.common.dto.ImportBillData;
import kd.hr.impt.common.dto.ImportLog;
import kd.swc.hsbs.formplugin.web.insurancemap.InsuranMappingItemValidateHandle;
import kd.swc.hsbp.business.servicehelper.SWCDataServiceHelper;

public class Example {

    public static void main(String[] args) throws Exception {
        // Arguments after the button key are selected row indexes in click order, so dialog
        // list.json btnok 1 0 selects row 1 first; a non-numeric index throws
        // NumberFormatException before the form opens.
        if (args.length >= 3 && "dialog".equals(args[0])) {
            dialog(read(args[1]), args[2], Arrays.stream(args, 3, args.length).mapToInt(Integer::parseInt).toArray());
        } else if (args.length == 2 && "import".equals(args[0])) {
            // Import takes exactly one file; an extra argument falls through to the usage message.
            importBills(JSON.parseObject(read(args[1])));
        } else {
            System.err.println("usage: dialog FILE BUTTON [ROW...] | import FILE");
            System.exit(2);
        }
    }

    private static String read(String file) throws Exception {
        // Reads the whole file at once and decodes it as UTF-8, so non-ASCII field names in the
        // JSON come through intact.
        return new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8);
    }

    private static void dialog(String list, String button, int[] rows) {
        FormShowParameter parameter = new FormShowParameter();
        // The form's plug-ins read the field list from this key; open runs initialize and
        // afterBindData before it returns, so the grid is already filled when it is read below.
        parameter.setCustomParam("srcfieldslist", JSON.parse(list));
        FormView view = FormView.open("hsbs_itemsrcfield", parameter);
        DynamicObjectCollection entry = view.getModel().getEntryEntity("entryentity");
        System.out.println("grid rows: " + entry.size());
        for (int i = 0; i < entry.size(); i++) {
            System.out.println("  " + i + ": " + entry.get(i));
        }
        ((EntryGrid) view.getControl("entryentity")).getEntryState().setSelectedRows(rows);
        // getControl gives null for a key not listed in the form definition, so an unknown button
        // key throws NullPointerException here.
        view.getControl(button).click();
        System.out.println("tips: " + view.getTips());
        System.out.println("returned: " + view.getReturnedData());
        System.out.println("closed: " + view.isClosed());
    }

    private static void importBills(JSONObject input) {
        JSONObject tables = input.getJSONObject("tables");
        // Each named table replaces any earlier one of that name and is what the handler's queries
        // read; row keys are kept as written, dotted names such as country.number included.
        for (String entityName : tables.keySet()) {
            List<DynamicObject> rows = new ArrayList<>();
            for (JSONObject values : tables.getJSONArray(entityName).toJavaList(JSONObject.class)) {
                DynamicObject row = new DynamicObject();
                values.forEach(row::set);
                rows.add(row);
            }
            SWCDataServiceHelper.putTable(entityName, rows);
        }
        List<ImportBillData> bills = new ArrayList<>();
        for (JSONObject bill : input.getJSONArray("bills").toJavaList(JSONObject.class)) {
            // getIntValue gives 0 when start or end is missing.
            bills.add(new ImportBillData(bill.getJSONObject("data"), bill.getString("sheet"),
                    bill.getIntValue("start"), bill.getIntValue("end")));
        }
        ImportLog importLog = new ImportLog();
        // validate writes errors into importLog and, for entries that pass, writes the resolved
        // insuranceitem id into the bill's JSON in place, which the loop below prints.
        new InsuranMappingItemValidateHandle().validate(bills, importLog);
        // Copying each sheet's errors into a TreeMap prints them in ascending row order, which the
        // hash map does not keep.
        importLog.getRowErrors().forEach((sheet, errors) -> new TreeMap<>(errors).forEach((row, error) ->
                error.getMessages().forEach(message -> System.out.println(sheet + " row " + row + ": " + message))));
        for (ImportBillData bill : bills) {
            // A bill whose data lacks hsbs_insurproscheme or its entityentity array throws
            // NullPointerException here.
            JSONArray entries = bill.getData().getJSONObject("hsbs_insurproscheme").getJSONArray("entityentity");
            for (JSONObject entry : entries.toJavaList(JSONObject.class)) {
                System.out.println(bill.getSheetName() + " row " + entry.get("$excelIndex")
                        + ": insuranceitem=" + entry.get("insuranceitem"));
            }
        }
    }
}
