// Stand-in for the import framework's ImportLog: row errors by sheet and row.
package kd.hr.impt.common.dto;

import java.util.concurrent.ConcurrentHashMap;

public class ImportLog {

    private final ConcurrentHashMap<String, ConcurrentHashMap<Integer, ImportRowErrorLog>> rowErrors = new ConcurrentHashMap<>();

    public ConcurrentHashMap<String, ConcurrentHashMap<Integer, ImportRowErrorLog>> getRowErrors() {
        return rowErrors;
    }

    public void writeRowLog(String sheetName, int startIndex, int endIndex, Integer rowIndex, String message) {
        rowErrors.computeIfAbsent(sheetName, key -> new ConcurrentHashMap<>())
                .computeIfAbsent(rowIndex, key -> new ImportRowErrorLog()).getMessages().add(message);
    }
}
