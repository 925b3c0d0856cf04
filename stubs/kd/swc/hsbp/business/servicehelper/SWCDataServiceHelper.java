// Stand-in for the salary platform's data service: one in-memory table per entity, loaded by the host's part.
package kd.swc.hsbp.business.servicehelper;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;

public class SWCDataServiceHelper {

    private static final Map<String, List<DynamicObject>> TABLES = new HashMap<>();

    private final String entityName;

    public SWCDataServiceHelper(String entityName) {
        this.entityName = entityName;
    }

    public static void putTable(String entityName, List<DynamicObject> rows) {
        TABLES.put(entityName, rows);
    }

    public DynamicObjectCollection queryOriginalCollection(String selectFields, QFilter[] filters) {
        DynamicObjectCollection result = new DynamicObjectCollection();
        // Reads the static table that putTable filled and filters it in memory; the host's service
        // queries the database.
        for (DynamicObject row : TABLES.getOrDefault(entityName, Collections.emptyList())) {
            if (Arrays.stream(filters).allMatch(filter -> filter.test(row))) {
                DynamicObject selected = new DynamicObject();
                for (String field : selectFields.split(",")) {
                    selected.set(field.trim(), row.get(field.trim()));
                }
                result.add(selected);
            }
        }
        return result;
    }
}
