/*
 * Host platform stand-in (not the project's code) for the permission service. Countries come from the
 * stored permission rows (table "perm_country": app, entity, permitem, country); base data is valid for a
 * record when its createorg is the record's org field, or when it has none.
 */
package kd.sit.sitbp.business.servicehelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.host.Store;
import kd.bos.orm.query.QFilter;

public final class SITPermissionServiceHelper {

    private SITPermissionServiceHelper() {
    }

    /** The countries the stored permission rows grant; null, no restriction, when none are stored. */
    public static Set<Long> getCountrySetByPermItem(String appNumber, String entity, String permItem) {
        QFilter filter = new QFilter("app", "=", appNumber).and("entity", "=", entity).and("permitem", "=", permItem);
        List<DynamicObject> rows = Store.get().query("perm_country", filter.toArray());
        if (rows.isEmpty()) {
            return null;
        }
        Set<Long> countries = new HashSet<>(rows.size());
        rows.forEach(row -> countries.add(row.getLong("country.id")));
        return countries;
    }

    public static Set<Long> getValidBaseDataEntityIds(List<DynamicObject> records, String orgField, String baseDataField,
                                                      String entryField) {
        Set<Long> ids = new HashSet<>(16);
        for (DynamicObject record : records) {
            long orgId = record.getLong(orgField + ".id");
            List<DynamicObject> holders = new ArrayList<>();
            if (entryField == null) {
                holders.add(record);
            } else {
                holders.addAll(record.getDynamicObjectCollection(entryField));
            }
            for (DynamicObject holder : holders) {
                for (DynamicObject baseData : referenced(holder, baseDataField)) {
                    long createOrgId = baseData.getLong("createorg.id");
                    if (createOrgId == 0L || createOrgId == orgId) {
                        ids.add(baseData.getLong("id"));
                    }
                }
            }
        }
        return ids;
    }

    public static Map<String, Set<Long>> getBatchValidBaseDataEntityIds(List<DynamicObject> records, String orgField,
                                                                         List<String> baseDataFields, String entryField) {
        Map<String, Set<Long>> result = new HashMap<>(baseDataFields.size());
        for (String field : baseDataFields) {
            result.put(field, getValidBaseDataEntityIds(records, orgField, field, entryField));
        }
        return result;
    }

    private static List<DynamicObject> referenced(DynamicObject holder, String field) {
        List<DynamicObject> found = new ArrayList<>();
        Object value = holder.get(field);
        if (value instanceof DynamicObjectCollection) {
            for (DynamicObject row : (DynamicObjectCollection) value) {
                if (row.getDynamicObject("fbasedataid") != null) {
                    found.add(row.getDynamicObject("fbasedataid"));
                }
            }
        } else if (holder.getDynamicObject(field) != null) {
            found.add(holder.getDynamicObject(field));
        }
        return found;
    }
}
