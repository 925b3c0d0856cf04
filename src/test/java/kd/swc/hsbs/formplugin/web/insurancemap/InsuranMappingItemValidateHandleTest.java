/*
 * Checks the scheme-import validator against in-memory tables of salary items, insurance items and
 * orgs that are reloaded before each test. validate() wraps the collected entries in one bill for
 * org ORG1 and country CN on sheet SHEET, runs the handler, and returns that sheet's row errors
 * keyed by row index. Passing entries must get a resolved insuranceitem id written back into their
 * JSON, and failing ones none. The salaryitem data rule is cleared after each test because rules
 * live in a static map and would otherwise carry over into later tests.
 */
package kd.swc.hsbs.formplugin.web.insurancemap;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.hr.impt.common.dto.ImportBillData;
import kd.hr.impt.common.dto.ImportLog;
import kd.hr.impt.common.dto.ImportRowErrorLog;
import kd.swc.hsbp.business.servicehelper.SWCDataServiceHelper;
import kd.swc.hsbp.business.servicehelper.SWCPermissionServiceHelper;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class InsuranMappingItemValidateHandleTest {

    /**
     * The bill's sheet name, and also the key under which validate() reads back the row errors.
     */
    private static final String SHEET = "社保方案";

    /**
     * JUnit creates a new test instance per test method, so each test starts with an empty log.
     */
    private final ImportLog importLog = new ImportLog();
    private JSONArray entries;

    /**
     * Takes name and value pairs; an odd count throws ArrayIndexOutOfBoundsException on the
     * missing value.
     */
    private static DynamicObject row(Object... namesAndValues) {
        DynamicObject row = new DynamicObject();
        for (int i = 0; i < namesAndValues.length; i += 2) {
            row.set((String) namesAndValues[i], namesAndValues[i + 1]);
        }
        return row;
    }

    /**
     * Number is SI plus the id. Each item varies only status, storage type, area type, country and
     * creating org. SI1, SI5 and SI7 share one shape; SI2 differs in status, SI3 in storage type
     * and org, SI4 in area type and country, SI6 in storage type and area type.
     */
    private static DynamicObject salaryItem(int id, String status, String storage, String areatype, String country, int org) {
        return row("id", id, "number", "SI" + id, "salaryitemtype.id", 1393357138549742592L, "status", status, "enable", "1",
                "datatype.storagetype", storage, "areatype", areatype, "country.number", country, "createorg.id", org);
    }

    @BeforeEach
    void loadTables() {
        SWCDataServiceHelper.putTable("hsbs_salaryitem", Arrays.asList(salaryItem(1, "C", "amount", "1", "CN", 1),
                salaryItem(2, "A", "amount", "1", "CN", 1), salaryItem(3, "C", "num", "1", "CN", 2),
                salaryItem(4, "C", "amount", "2", "US", 1), salaryItem(5, "C", "amount", "1", "CN", 1),
                salaryItem(6, "C", "num", "2", "CN", 1), salaryItem(7, "C", "amount", "1", "CN", 1)));
        // Both insurance items store amounts; only their country differs, CN for IN01 and US for
        // IN02.
        SWCDataServiceHelper.putTable("sitbs_insuranceitem", Arrays.asList(
                row("id", 201, "number", "IN01", "status", "C", "enable", "1", "datatype.storagetype", "amount", "country.number", "CN"),
                row("id", 202, "number", "IN02", "status", "C", "enable", "1", "datatype.storagetype", "amount", "country.number", "US")));
        // Maps the scheme's org number ORG1 to id 1, the createorg.id that items SI3 (org 2)
        // fails.
        SWCDataServiceHelper.putTable("bos_org", Arrays.asList(row("id", 1, "number", "ORG1"), row("id", 2, "number", "ORG2")));
        entries = new JSONArray();
    }

    @AfterEach
    void dropDataRule() {
        SWCPermissionServiceHelper.putDataRule("hsbs_insurproscheme", "salaryitem", null);
    }

    /**
     * Each entry names its salary item by number and its insurance item by insuranceitemnumber;
     * the handler is expected to add insuranceitem when the row passes.
     */
    private void entry(int excelIndex, String salaryItem, String insuranceItem) {
        JSONObject entry = new JSONObject();
        entry.put("$excelIndex", excelIndex);
        entry.put("salaryitem", new JSONObject(Collections.singletonMap("number", salaryItem)));
        entry.put("insuranceitemnumber", insuranceItem);
        entries.add(entry);
    }

    private Map<Integer, ImportRowErrorLog> validate() {
        JSONObject scheme = new JSONObject();
        scheme.put("org", new JSONObject(Collections.singletonMap("number", "ORG1")));
        scheme.put("country", new JSONObject(Collections.singletonMap("number", "CN")));
        scheme.put("entityentity", entries);
        ImportBillData bill = new ImportBillData(new JSONObject(Collections.singletonMap("hsbs_insurproscheme", scheme)), SHEET, 1, 20);
        new InsuranMappingItemValidateHandle().validate(Collections.singletonList(bill), importLog);
        return importLog.getRowErrors().get(SHEET);
    }

    /**
     * Row 1 passes, and rows 2 to 8 each fail one check. For example, row 3 repeats SI1, so its
     * message starts with SI1, and row 6 names IN99, which is not in the table.
     */
    @Test
    void resolvesPassingEntryAndReportsEachFailedCheck() {
        entry(1, "SI1", "IN01");
        entry(2, "SI2", "IN01");
        entry(3, "SI1", "IN01");
        entry(4, "SI3", "IN01");
        entry(5, "SI4", "IN01");
        entry(6, "SI5", "IN99");
        entry(7, "SI6", "IN01");
        entry(8, "SI7", "IN02");
        Map<Integer, ImportRowErrorLog> errors = validate();
        // The table holds the id as an Integer, so matching 201L means the handler must store the
        // id as a long.
        assertEquals(201L, entries.getJSONObject(0).get("insuranceitem"));
        String[] expected = {"薪酬项目不存在", "SI1：薪酬项目重复", "不在维护的算发薪管理组织范围内", "薪酬项目的国家地区类型",
            "不存在已审核、可用的险种项目", "数据类型不一致", "险种项目的国家地区不在"};
        // Exactly seven rows carry errors, so row 1 has none.
        assertEquals(expected.length, errors.size());
        for (int i = 0; i < expected.length; i++) {
            // Row i + 2 of the sheet is entry i + 1 of the array, since entries start at index 0
            // and rows start at 1.
            assertTrue(errors.get(i + 2).getMessages().get(0).contains(expected[i]), errors.get(i + 2).getMessages().get(0));
            assertNull(entries.getJSONObject(i + 1).get("insuranceitem"));
        }
    }

    @Test
    void notFoundLeftOutWhenRowAlreadyHasError() {
        // Row 1 already has an error, and SI2 would otherwise fail as not found; the only message
        // must be the earlier one, so the not-found check skips rows that already have errors.
        importLog.writeRowLog(SHEET, 1, 20, 1, "earlier");
        entry(1, "SI2", "IN01");
        assertEquals(Collections.singletonList("earlier"), validate().get(1).getMessages());
    }

    @Test
    void dataRuleHidesSalaryItem() {
        // Only ids 5 and 7 are visible, so SI1 fails as not found while SI5 passes; QFilter
        // compares numbers by value, so the Long ids match the Integer ids in the table.
        SWCPermissionServiceHelper.putDataRule("hsbs_insurproscheme", "salaryitem", new QFilter("id", QCP.in, Arrays.asList(5L, 7L)));
        entry(1, "SI1", "IN01");
        entry(2, "SI5", "IN01");
        Map<Integer, ImportRowErrorLog> errors = validate();
        assertTrue(errors.get(1).getMessages().get(0).startsWith("薪酬项目不存在"));
        assertEquals(201L, entries.getJSONObject(1).get("insuranceitem"));
    }
}
