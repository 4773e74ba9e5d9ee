/*
 * Host platform stand-in (not the project's code): for each record already stored (id > 0) whose listed
 * fields differ from its stored row (references compared by id), a message naming those fields.
 */
package kd.sit.sitbp.business.util;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.StringJoiner;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.host.Store;

public final class ModifyNotAllowedHelper {

    private ModifyNotAllowedHelper() {
    }

    public static Map<DynamicObject, String> checkFieldNotAllowedModify(List<DynamicObject> records, List<String> fields) {
        Map<DynamicObject, String> messages = new HashMap<>(records.size());
        for (DynamicObject record : records) {
            DynamicObject stored = record.getLong("id") > 0
                    ? Store.get().find(record.getEntityName(), record.getPkValue()) : null;
            if (stored == null) {
                continue;
            }
            StringJoiner changed = new StringJoiner(MultiLangHelper.getMultiLangCommaDelimiter());
            for (String field : fields) {
                boolean reference = record.get(field) instanceof DynamicObject || stored.get(field) instanceof DynamicObject;
                String now = reference ? String.valueOf(record.getLong(field + ".id")) : record.getString(field);
                String before = reference ? String.valueOf(stored.getLong(field + ".id")) : stored.getString(field);
                if (!Objects.equals(now, before)) {
                    changed.add(field);
                }
            }
            if (changed.length() > 0) {
                messages.put(record, ResManager.loadKDString("字段“{0}”不允许修改。", "ModifyNotAllowedHelper_0",
                        "sit-sitbp-business", changed.toString()));
            }
        }
        return messages;
    }
}
