/*
 * Host platform stand-in (not the project's code): the in-memory database of one run. One table per
 * entity name, rows keyed by primary key text. Reads give copies; save gives new rows a fresh id.
 */
package kd.bos.host;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.orm.query.QFilter;

public final class Store {

    private static Store current = new Store();

    private Map<String, Map<String, DynamicObject>> tables = new LinkedHashMap<>();
    private final Set<String> changed = new LinkedHashSet<>();
    private long lastId;

    public static Store get() {
        return current;
    }

    /** Starts a run with an empty store. */
    public static Store reset() {
        current = new Store();
        return current;
    }

    public Set<String> getChangedTables() {
        return changed;
    }

    public List<DynamicObject> rows(String entity) {
        List<DynamicObject> rows = new ArrayList<>();
        for (DynamicObject row : tables.getOrDefault(entity, Map.of()).values()) {
            rows.add(copy(row));
        }
        return rows;
    }

    public List<DynamicObject> query(String entity, QFilter[] filters) {
        List<DynamicObject> rows = new ArrayList<>();
        for (DynamicObject row : rows(entity)) {
            boolean all = true;
            for (int i = 0; filters != null && i < filters.length && all; i++) {
                all = filters[i] == null || filters[i].test(row);
            }
            if (all) {
                rows.add(row);
            }
        }
        return rows;
    }

    public DynamicObject find(String entity, Object pk) {
        DynamicObject row = pk == null ? null : tables.getOrDefault(entity, Map.of()).get(pk.toString());
        return row == null ? null : copy(row);
    }

    /** Inserts or replaces the rows; a row with id 0 or none gets a fresh id, set on the given object. */
    public void save(String entity, DynamicObject row) {
        Object pk = row.getPkValue();
        if (pk == null || "".equals(pk.toString()) || "0".equals(pk.toString())) {
            row.set("id", nextId());
        }
        tables.computeIfAbsent(entity, key -> new LinkedHashMap<>()).put(row.getPkValue().toString(), copy(row));
        changed.add(entity);
    }

    public void delete(String entity, Object pk) {
        Map<String, DynamicObject> table = tables.get(entity);
        if (pk != null && table != null && table.remove(pk.toString()) != null) {
            changed.add(entity);
        }
    }

    /** A key no stored row holds: one above every numeric key given out or stored so far. */
    public long nextId() {
        for (Map<String, DynamicObject> table : tables.values()) {
            for (String key : table.keySet()) {
                try {
                    lastId = Math.max(lastId, Long.parseLong(key));
                } catch (NumberFormatException ignored) {
                    // text keys take no part in numbering
                }
            }
        }
        return ++lastId;
    }

    /** Marks the store as it is now; running the result brings its rows and changed tables back to it. */
    public Runnable savepoint() {
        Map<String, Map<String, DynamicObject>> saved = copy(tables);
        Set<String> changedBefore = new LinkedHashSet<>(changed);
        return () -> {
            tables = saved;
            changed.retainAll(changedBefore);
        };
    }

    static <T> T copy(T value) {
        return SerializationUtils.deSerializeFromBase64(SerializationUtils.serializeToBase64((java.io.Serializable) value));
    }
}
