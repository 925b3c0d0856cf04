/*
 * Tests the source-field picker by opening form hsbs_itemsrcfield through FormView with a list of
 * field maps under srcfieldslist, then reading the grid its plug-in fills. Tests then set selected
 * rows on the entryentity grid and click btnok or btncancel. OK with a selection must return
 * clickStatus ok plus the first selected row and close. OK with no selection must show a tip and
 * stay open. Cancel must close with nothing returned.
 */
package kd.swc.hsbs.formplugin.web.formula.item;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.form.FormShowParameter;
import kd.bos.form.FormView;
import kd.bos.form.control.EntryGrid;
import org.junit.jupiter.api.Test;

class ItemSrcfieldPluginTest {

    /**
     * The two keys match the grid's column names, which the plug-in copies into each row.
     */
    private static Map<String, String> field(String num, String name) {
        Map<String, String> field = new HashMap<>();
        field.put("srcfieldnum", num);
        field.put("srcfieldname", name);
        return field;
    }

    private static FormView open(Object list) {
        FormShowParameter parameter = new FormShowParameter();
        parameter.setCustomParam("srcfieldslist", list);
        return FormView.open("hsbs_itemsrcfield", parameter);
    }

    /**
     * Selection is varargs, so calling with no indexes leaves the grid with nothing selected.
     */
    private static FormView openWithTwoRows(int... selectedRows) {
        FormView view = open(Arrays.asList(field("f1", "字段1"), field("f2", "字段2")));
        ((EntryGrid) view.getControl("entryentity")).getEntryState().setSelectedRows(selectedRows);
        return view;
    }

    @Test
    void openFillsGridFromListOrLeavesItEmpty() {
        DynamicObjectCollection rows = openWithTwoRows().getModel().getEntryEntity("entryentity");
        assertEquals(2, rows.size());
        assertEquals("f2", rows.get(1).getString("srcfieldnum"));
        assertEquals("字段2", rows.get(1).getString("srcfieldname"));
        // A null list and an empty list must both leave the grid empty rather than fail.
        assertTrue(open(null).getModel().getEntryEntity("entryentity").isEmpty());
        assertTrue(open(Collections.emptyList()).getModel().getEntryEntity("entryentity").isEmpty());
    }

    @Test
    @SuppressWarnings("unchecked")
    void okReturnsFirstSelectedRowAndCloses() {
        // Row 1 is selected before row 0, so the returned fieldInfo must be f2: the first selected
        // row wins, not the lowest index.
        FormView view = openWithTwoRows(1, 0);
        view.getControl("btnok").click();
        Map<String, Object> returned = (Map<String, Object>) view.getReturnedData();
        assertEquals("ok", returned.get("clickStatus"));
        assertEquals("f2", ((DynamicObject) returned.get("fieldInfo")).getString("srcfieldnum"));
        assertTrue(view.isClosed());
    }

    @Test
    void okWithoutSelectionShowsTipAndStaysOpen() {
        FormView view = openWithTwoRows();
        view.getControl("btnok").click();
        assertEquals(Collections.singletonList("请选择要执行的数据！"), view.getTips());
        assertNull(view.getReturnedData());
        assertFalse(view.isClosed());
    }

    @Test
    void cancelClosesWithoutData() {
        FormView view = openWithTwoRows(0);
        view.getControl("btncancel").click();
        assertNull(view.getReturnedData());
        assertTrue(view.isClosed());
    }
}
