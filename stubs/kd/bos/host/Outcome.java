/*
 * Host platform stand-in (not the project's code): what one run of an operation gave.
 */
package kd.bos.host;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.validate.ValidationMessage;

public class Outcome {

    boolean success;
    String message;
    final List<ValidationMessage> messages = new ArrayList<>();
    final Map<String, List<DynamicObject>> changedTables = new LinkedHashMap<>();

    public boolean isSuccess() {
        return success;
    }

    /** The operationResult message, or the message of the exception that failed the operation. */
    public String getMessage() {
        return message;
    }

    public List<ValidationMessage> getMessages() {
        return messages;
    }

    /** The messages put on the record at that index of the input's "records". */
    public List<String> messagesOf(int recordIndex) {
        return messages.stream().filter(m -> m.index() == recordIndex).map(ValidationMessage::message).toList();
    }

    /** The rows of every table the operation changed, by table. */
    public Map<String, List<DynamicObject>> getChangedTables() {
        return changedTables;
    }

    public List<DynamicObject> rows(String table) {
        return changedTables.getOrDefault(table, List.of());
    }

    public String text() {
        StringBuilder out = new StringBuilder(success ? "operation succeeded" : "operation failed").append('\n');
        for (ValidationMessage m : messages) {
            out.append("record ").append(m.index()).append(" [").append(m.level()).append("] ").append(m.message()).append('\n');
        }
        if (message != null) {
            out.append("message: ").append(message).append('\n');
        }
        changedTables.forEach((table, rows) -> {
            out.append("table ").append(table).append(":\n");
            rows.forEach(row -> out.append("  ").append(Json.toJson(row)).append('\n'));
        });
        return out.toString();
    }
}
