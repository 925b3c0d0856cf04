/*
 * Fills a dialog grid with source fields passed in by the calling form, and on OK hands the first
 * selected row back to that caller. Once data is bound, afterBindData calls showSrcfieldList,
 * which batch-loads the "srcfieldslist" custom parameter into "entryentity". click handles the two
 * buttons registered in initialize, and both close the view; OK first returns a map holding
 * "clickStatus" and "fieldInfo".
 */
package kd.swc.hsbs.formplugin.web.formula.item;

import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.ObjectUtils;
import kd.bos.entity.datamodel.AbstractFormDataModel;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.datamodel.TableValueSetter;
import kd.bos.form.FormShowParameter;
import kd.bos.form.control.Control;
import kd.bos.form.control.EntryGrid;
import kd.bos.form.plugin.AbstractFormPlugin;

/**
 * 薪酬项目取值对话框
 */
public class ItemSrcfieldPlugin extends AbstractFormPlugin {

    @Override
    public void afterBindData(EventObject e) {
        super.afterBindData(e);
        showSrcfieldList();
    }

    @Override
    public void initialize() {
        super.initialize();
        // 添加监听事件
        this.addClickListeners("btnok", "btncancel");
    }

    @Override
    public void click(EventObject evt) {
        super.click(evt);
        Control ctlSource = (Control) evt.getSource();
        Map<String, Object> returnData = new HashMap<String, Object>();
        IDataModel model = this.getModel();
        // Any other registered button (here only btncancel) skips this block and closes the dialog
        // without returning data.
        if ("btnok".equalsIgnoreCase(ctlSource.getKey())) {
            DynamicObjectCollection entryEntity = model.getEntryEntity("entryentity");
            EntryGrid entryGrid = (EntryGrid)this.getControl("entryentity");
            int[] selectedRows = entryGrid.getEntryState().getSelectedRows();
            // With no row selected the method returns before close, so the dialog stays open for
            // the user to pick a row.
            if (ObjectUtils.isEmpty(selectedRows)) {
                this.getView().showTipNotification(ResManager.loadKDString("请选择要执行的数据！", "ItemSrcfieldPlugin_0", "swc-hsbs-formplugin"));
                return;
            }
            // Only the first selected row is returned, even if several are selected; the grid's
            // row index is used directly as an index into the model's entry collection.
            DynamicObject obj = entryEntity.get(selectedRows[0]);
            returnData.put("clickStatus", "ok");// ok按钮
            returnData.put("fieldInfo", obj);
            this.getView().returnDataToParent(returnData);
        }
        this.getView().close();
    }

    /**
     * 显示取值字段列表
     *
     */
    @SuppressWarnings("unchecked")
    private void showSrcfieldList() {
        FormShowParameter formShowParameter = this.getView().getFormShowParameter();
        // Each map is read by the keys "srcfieldnum" and "srcfieldname", and a missing key gives a
        // null cell; a null or empty list leaves the grid unchanged.
        List<Map<String, String>> list = (List<Map<String, String>>)formShowParameter.getCustomParam("srcfieldslist");

        if (!ObjectUtils.isEmpty(list)) {
            AbstractFormDataModel model = (AbstractFormDataModel) this.getModel();
            // beginInit and endInit bracket the batch insert, and updateView afterwards makes the
            // grid show the new rows.
            model.beginInit();
            // 往表格批量增加行
            TableValueSetter vs = new TableValueSetter();// 定义一个ValueSetter用于赋值
            // Field order here fixes the order of values in each addRow array below; the two must
            // stay aligned.
            vs.addField("srcfieldnum");
            vs.addField("srcfieldname");
            for (Map<String, String> fieldinfo : list) {
                String srcfieldnum = fieldinfo.get("srcfieldnum");
                String srcfieldname = fieldinfo.get("srcfieldname");
                vs.addRow(new Object[]{srcfieldnum, srcfieldname});
            }
            model.batchCreateNewEntryRow("entryentity", vs);
            model.endInit();
            this.getView().updateView("entryentity");
        }
    }
}
