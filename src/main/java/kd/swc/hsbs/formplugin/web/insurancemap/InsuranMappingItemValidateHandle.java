/*
 * Validates imported social insurance scheme data in the AFTER validator stage, in two passes over
 * the bills. The first pass gathers salary item, insurance item and org numbers from every entry.
 * Each of the three sources is then queried once in bulk and indexed by number. The second pass
 * checks each entry against those maps, writing at most one row error per entry to the ImportLog,
 * from the first check it fails. Salary item ids permitted per org are fetched on first need and
 * cached in orgSalaryItemMap for the rest of the call. An entry that passes every check and
 * carries an insurance item number gets that item's id written into its JSON.
 */
package kd.swc.hsbs.formplugin.web.insurancemap;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.hr.impt.common.dto.ImportBillData;
import kd.hr.impt.common.dto.ImportLog;
import kd.hr.impt.common.dto.ImportRowErrorLog;
import kd.hr.impt.common.enu.ValidatorOrderEnum;
import kd.hr.impt.core.validate.AbstractValidateHandler;
import kd.swc.hsbp.business.servicehelper.SWCDataServiceHelper;
import kd.swc.hsbp.business.servicehelper.SWCPermissionServiceHelper;
import kd.swc.hsbp.common.util.SWCStringUtils;

/**
 * 社保方案引入的校验器
 */
public class InsuranMappingItemValidateHandle extends AbstractValidateHandler {

    @Override
    public ValidatorOrderEnum setValidatorRole() {
        return ValidatorOrderEnum.AFTER;
    }

    /**
     * Matches salary items with a fixed salary item type id, storage type "num" or "amount", a
     * number from the imported list, status "C" and enable "1". When the current user has a data
     * rule for the salaryitem property of hsbs_insurproscheme, the filter is narrowed further.
     * Items failing any condition are missing from the result, so validate reports them as not
     * existing.
     */
    private QFilter getItemFilter(List<String> salaryitemnumbers) {

        QFilter filter = new QFilter("salaryitemtype.id", QCP.equals, 1393357138549742592L);
        filter.and("datatype.storagetype", QCP.in, Arrays.asList("num", "amount"));
        filter.and("number", QCP.in, salaryitemnumbers);
        filter.and("status", QCP.equals, "C");
        filter.and("enable", QCP.equals, "1");
        QFilter dataRuleForBdProp =
                SWCPermissionServiceHelper.getDataRuleForBdProp(RequestContext.get().getCurrUserId(),
                        "/UHLXNRR9KPZ", "hsbs_insurproscheme", "salaryitem", "4730fc9f000003ae");
        // A null data rule adds no restriction.
        if (dataRuleForBdProp != null) {
            filter.and(dataRuleForBdProp);
        }
        return filter;
    }

    @Override
    public void validate(List<ImportBillData> list, ImportLog importLog) {
        // Only numbers are gathered here; repeated numbers stay in the lists and simply repeat in
        // the IN filters.
        List<String> insuranceitemnumbers = new ArrayList<>(10);
        List<String> salaryitemnumbers = new ArrayList<>(10);
        Set<String> orgNumbers = new HashSet<>(16);
        for (ImportBillData billData : list) {
            JSONObject data = billData.getData().getJSONObject("hsbs_insurproscheme");
            JSONArray entityentity = data.getJSONArray("entityentity");
            // A bill without "entityentity" contributes no numbers and is skipped again in the
            // second pass.
            if (entityentity != null) {
                for (int i = 0; i < entityentity.size(); i++) {
                    JSONObject entryData = entityentity.getJSONObject(i);
                    String insuranceitemnumber = entryData.getString("insuranceitemnumber");
                    if (SWCStringUtils.isNotEmpty(insuranceitemnumber)) {
                        insuranceitemnumbers.add(insuranceitemnumber);
                    }
                    JSONObject salaryitem = entryData.getJSONObject("salaryitem");
                    String salaryitemNumber = (salaryitem==null) ? null : salaryitem.getString("number");
                    if (SWCStringUtils.isNotEmpty(salaryitemNumber)) {
                        salaryitemnumbers.add(salaryitemNumber);
                    }
                    // The org comes from the scheme header, not the entry, so it is read once per
                    // entry and the set keeps a single copy; a scheme with no entries adds no org.
                    JSONObject orgData = data.getJSONObject("org");
                    String orgNumber = (orgData==null) ? null : orgData.getString("number");
                    if(SWCStringUtils.isNotEmpty(orgNumber)){
                        orgNumbers.add(orgNumber);
                    }
                }
            }
        }

        SWCDataServiceHelper insuranceItemHelper = new SWCDataServiceHelper("sitbs_insuranceitem");
        QFilter insuranceItemFilter = new QFilter("number", QCP.in, insuranceitemnumbers);
        insuranceItemFilter.and("status", QCP.equals, "C");
        insuranceItemFilter.and("enable", QCP.equals, "1");
        DynamicObjectCollection insuranceitems = insuranceItemHelper.queryOriginalCollection("id,number,datatype.storagetype,country.number", insuranceItemFilter.toArray());
        // When several records share a number the merge function keeps the first; without it toMap
        // would throw on the duplicate key.
        Map<String, DynamicObject> insuranceitemMap = insuranceitems.stream().collect(Collectors.toMap(item -> item.getString("number"), item -> item, (k1, k2) -> k1));

        SWCDataServiceHelper salaryItemHelper = new SWCDataServiceHelper("hsbs_salaryitem");
        // salaryItemHelper is reused later for the per-org permission queries.
        DynamicObjectCollection salaryItems = salaryItemHelper.queryOriginalCollection("id,number,datatype.storagetype,areatype,country.number", getItemFilter(salaryitemnumbers).toArray());

        SWCDataServiceHelper orgHelper = new SWCDataServiceHelper("bos_org");
        DynamicObjectCollection orgs = orgHelper.queryOriginalCollection("id,number", new QFilter("number", QCP.in, orgNumbers).toArray());
        // Maps an org number to the ids of salary items that org may use; it is filled lazily in
        // the second pass.
        Map<String, Set<Long>> orgSalaryItemMap = new HashMap<>(16);

        Map<String, DynamicObject> salaryitemMap = salaryItems.stream().collect(Collectors.toMap(item -> item.getString("number"), item -> item, (k1, k2) -> k1));
        Map<String, DynamicObject> orgMap = orgs.stream().collect(Collectors.toMap(item -> item.getString("number"), item -> item, (k1,k2)->k1));

        for (ImportBillData billData : list) {
            JSONObject data = billData.getData().getJSONObject("hsbs_insurproscheme");
            // Country and org come from the scheme header and apply to every entry of that scheme.
            JSONObject country = data.getJSONObject("country");
            String countryNumber = (country==null) ? null : country.getString("number");
            JSONObject org = data.getJSONObject("org");
            String orgNumber = (org==null) ? null : org.getString("number");
            JSONArray entityentity = data.getJSONArray("entityentity");
            // 同一套社保方案中薪酬项目不能重复
            Set<String> existSalaryNumbers = new HashSet<>(16);
            if (entityentity != null) {
                for (int i = 0; i < entityentity.size(); i++) {
                    JSONObject entryData = entityentity.getJSONObject(i);
                    // Errors already logged for this sheet, keyed by Excel row index; the map is
                    // null when nothing has been logged for the sheet.
                    ConcurrentHashMap<Integer, ImportRowErrorLog> errMap = importLog.getRowErrors().get(billData.getSheetName());
                    JSONObject salaryitem = entryData.getJSONObject("salaryitem");
                    String salaryitemNumber = null;
                    if (salaryitem != null) {
                        salaryitemNumber = salaryitem.getString("number");
                    }
                    // An entry with no salary item number gets no checks here at all, including
                    // its insurance item.
                    if (!SWCStringUtils.isEmpty(salaryitemNumber)) {
                        DynamicObject salaryItem = salaryitemMap.get(salaryitemNumber);
                        if (salaryItem == null) {
                            // A missing salary item is reported only when the row has no earlier
                            // error, so a row already flagged gets no second message from this
                            // check.
                            if(errMap==null||(errMap.get(entryData.getInteger("$excelIndex"))==null)){
                                String errorMsg = ResManager.loadKDString("薪酬项目不存在，可能的原因是：1.不存在已审核、可用的薪酬项目；2.薪酬项目类别不为“社会保险扣减”；3.薪酬项目的数据类型不为金额/数值。", "InsuranMappingItemValidateHandle_0",
                                        "swc-hsbs-formplugin");
                                importLog.writeRowLog(billData.getSheetName(), billData.getStartIndex(), billData.getEndIndex(),
                                        entryData.getInteger("$excelIndex"), errorMsg);
                            }

                        } else {
                            // Set.add returns false on a repeat, so the first entry with a number
                            // goes on to the next checks and each later one is reported as a
                            // duplicate.
                            if(!existSalaryNumbers.add(salaryitemNumber)){
                                String errorMsg = ResManager.loadKDString("{0}：薪酬项目重复，请调整。", "InsuranMappingItemValidateHandle_1",
                                        "swc-hsbs-formplugin", salaryitemNumber);
                                importLog.writeRowLog(billData.getSheetName(), billData.getStartIndex(), billData.getEndIndex(),
                                        entryData.getInteger("$excelIndex"), errorMsg);
                            }else{
                                Set<Long> canUseItems = orgSalaryItemMap.get(orgNumber);
                                DynamicObject orgObj = orgMap.get(orgNumber);
                                // If the scheme's org number did not resolve to an org, the
                                // remaining checks are not run for this entry and no error is
                                // written.
                                if(orgObj!=null){
                                    // For example, three entries under org "A" trigger one
                                    // permission query on the first entry, and the other two reuse
                                    // the cached id set.
                                    if(canUseItems==null){
                                        //第一次先填充该组织下可用的薪酬项目
                                        QFilter salaryItemFilter = SWCPermissionServiceHelper.getBaseDataFilter("hsbs_salaryitem",orgObj.getLong("id"));
                                        DynamicObjectCollection canUseItemObjs = salaryItemHelper.queryOriginalCollection("id",salaryItemFilter.toArray());
                                        canUseItems = canUseItemObjs.stream().map(item -> item.getLong("id")).collect(Collectors.toSet());
                                        orgSalaryItemMap.put(orgNumber,canUseItems);
                                    }
                                    // The primitive id is autoboxed by contains to match the Long
                                    // ids in the set.
                                    long salaryItemId = salaryItem.getLong("id");
                                    if(!canUseItems.contains(salaryItemId)){
                                        String errorMsg = ResManager.loadKDString("薪酬项目不在维护的算发薪管理组织范围内。", "InsuranMappingItemValidateHandle_6",
                                                "swc-hsbs-formplugin", salaryitemNumber);
                                        importLog.writeRowLog(billData.getSheetName(), billData.getStartIndex(), billData.getEndIndex(),
                                                entryData.getInteger("$excelIndex"), errorMsg);
                                    }else{
                                        String areatype = salaryItem.getString("areatype");
                                        // Only area type "2" ties a salary item to a country; any
                                        // other area type skips this comparison. The scheme's
                                        // country number may be null, in which case a
                                        // country-bound item cannot match a non-null country.
                                        if(SWCStringUtils.equals(areatype,"2")&&!SWCStringUtils.equals(salaryItem.getString("country.number"),countryNumber)){
                                            String errorMsg = ResManager.loadKDString("薪酬项目的国家地区类型不为通用或指定时，不在维护的国家地区内。国家地区不在用户权限范围内。", "InsuranMappingItemValidateHandle_2",
                                                    "swc-hsbs-formplugin", salaryitemNumber);
                                            importLog.writeRowLog(billData.getSheetName(), billData.getStartIndex(), billData.getEndIndex(),
                                                    entryData.getInteger("$excelIndex"), errorMsg);
                                        }else{
                                            //校验险种项目信息
                                            String insuranceitemnumber = entryData.getString("insuranceitemnumber");
                                            // With no insurance item number the entry passes
                                            // without insurance checks or a write-back.
                                            if(SWCStringUtils.isNotEmpty(insuranceitemnumber)){
                                                DynamicObject insuranceitem = insuranceitemMap.get(insuranceitemnumber);
                                                if(insuranceitem==null){
                                                    String errorMsg = ResManager.loadKDString("不存在已审核、可用的险种项目。", "InsuranMappingItemValidateHandle_3",
                                                            "swc-hsbs-formplugin", salaryitemNumber);
                                                    importLog.writeRowLog(billData.getSheetName(), billData.getStartIndex(), billData.getEndIndex(),
                                                            entryData.getInteger("$excelIndex"), errorMsg);
                                                }else if(!SWCStringUtils.equals(insuranceitem.getString("datatype.storagetype"),salaryItem.getString("datatype.storagetype"))){
                                                    String errorMsg = ResManager.loadKDString("险种项目的数据类型与薪酬项目的数据类型不一致。", "InsuranMappingItemValidateHandle_4",
                                                            "swc-hsbs-formplugin", salaryitemNumber);
                                                    importLog.writeRowLog(billData.getSheetName(), billData.getStartIndex(), billData.getEndIndex(),
                                                            entryData.getInteger("$excelIndex"), errorMsg);
                                                }else if(!SWCStringUtils.equals(insuranceitem.getString("country.number"),countryNumber)){
                                                    String errorMsg = ResManager.loadKDString("险种项目的国家地区不在维护的国家地区内，或国家地区不在用户权限范围内。", "InsuranMappingItemValidateHandle_5",
                                                            "swc-hsbs-formplugin", salaryitemNumber);
                                                    importLog.writeRowLog(billData.getSheetName(), billData.getStartIndex(), billData.getEndIndex(),
                                                            entryData.getInteger("$excelIndex"), errorMsg);
                                                }else{
                                                    // Writes the resolved id into the entry's JSON in
                                                    // place; this is the only branch here that changes
                                                    // the imported data.
                                                    entryData.put("insuranceitem",insuranceitem.getLong("id"));
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

    }
}
