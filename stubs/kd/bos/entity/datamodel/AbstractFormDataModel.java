// Stand-in for the host's AbstractFormDataModel: entries by name, filled in batches.
package kd.bos.entity.datamodel;

import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;

public abstract class AbstractFormDataModel implements IDataModel {

    private final Map<String, DynamicObjectCollection> entries = new HashMap<>();

    @Override
    public DynamicObjectCollection getEntryEntity(String entryKey) {
        return entries.computeIfAbsent(entryKey, key -> new DynamicObjectCollection());
    }

    /**
     * Does nothing in this stub; the host's beginInit holds back field-change events until
     * endInit.
     */
    public void beginInit() {
    }

    public void endInit() {
    }

    public void batchCreateNewEntryRow(String entryKey, TableValueSetter valueSetter) {
        DynamicObjectCollection entry = getEntryEntity(entryKey);
        for (Object[] values : valueSetter.rows) {
            DynamicObject row = new DynamicObject();
            for (int i = 0; i < valueSetter.fields.size(); i++) {
                row.set(valueSetter.fields.get(i), values[i]);
            }
            entry.add(row);
        }
    }
}
