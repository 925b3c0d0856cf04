// Stand-in for the import framework's ImportRowErrorLog: a row's error messages.
package kd.hr.impt.common.dto;

import java.util.ArrayList;
import java.util.List;

public class ImportRowErrorLog {

    private final List<String> messages = new ArrayList<>();

    public List<String> getMessages() {
        return messages;
    }
}
