/*
 * Host platform stand-in (not the project's code): a serializable property bag that knows its entity
 * name. Reads take dotted paths ("country.id"); "x_id" reads as "x.id"; a number held where a reference
 * is read stands for a reference with that id.
 */
package kd.bos.dataentity.entity;

import java.io.Serializable;
import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DynamicObject implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String entityName;
    private final Map<String, Object> values = new LinkedHashMap<>();

    public DynamicObject(String entityName) {
        this.entityName = entityName;
    }

    public String getEntityName() {
        return entityName;
    }

    public Map<String, Object> getValues() {
        return values;
    }

    public Object getPkValue() {
        return values.get("id");
    }

    /**
     * A property that was never set reads as null in this stub, unlike the platform's
     * DynamicObject, which throws for a name its entity type does not define.
     */
    public Object get(String path) {
        List<Object> found = getAll(path);
        return found.isEmpty() ? null : found.get(0);
    }

    /** Every value the path reaches; a path through a collection reaches each of its rows. */
    public List<Object> getAll(String path) {
        if (!values.containsKey(path) && !path.contains(".") && path.endsWith("_id")) {
            path = path.substring(0, path.length() - 3) + ".id";
        }
        List<Object> found = new ArrayList<>();
        collect(this, path.split("\\."), 0, found);
        return found;
    }

    private static void collect(Object current, String[] parts, int index, List<Object> found) {
        if (index == parts.length) {
            found.add(current);
            return;
        }
        if (current instanceof DynamicObjectCollection) {
            for (DynamicObject row : (DynamicObjectCollection) current) {
                collect(row, parts, index, found);
            }
        } else if (current instanceof DynamicObject) {
            DynamicObject dy = (DynamicObject) current;
            Object next = dy.values.get(parts[index]);
            if (next == null && !dy.values.containsKey(parts[index]) && index == parts.length - 1) {
                return;
            }
            collect(next, parts, index + 1, found);
        } else if (current instanceof Number && "id".equals(parts[index]) && index == parts.length - 1) {
            found.add(current);
        } else if (index == parts.length - 1 && current == null) {
            found.add(null);
        }
    }

    public void set(String name, Object value) {
        Object old = values.get(name);
        if (value instanceof Number && old instanceof DynamicObject) {
            DynamicObject ref = new DynamicObject(((DynamicObject) old).getEntityName());
            ref.set("id", ((Number) value).longValue());
            value = ref;
        }
        values.put(name, value);
    }

    public String getString(String path) {
        Object value = get(path);
        if (value == null) {
            return null;
        }
        if (value instanceof DynamicObject) {
            Object pk = ((DynamicObject) value).getPkValue();
            return pk == null ? null : pk.toString();
        }
        if (value instanceof Date) {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format((Date) value);
        }
        if (value instanceof BigDecimal) {
            return ((BigDecimal) value).toPlainString();
        }
        return value.toString();
    }

    public long getLong(String path) {
        Object value = get(path);
        if (value instanceof DynamicObject) {
            value = ((DynamicObject) value).getPkValue();
        }
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        if (value instanceof String && !((String) value).trim().isEmpty()) {
            return new BigDecimal(((String) value).trim()).longValue();
        }
        if (value instanceof Boolean) {
            return (Boolean) value ? 1L : 0L;
        }
        return 0L;
    }

    public int getInt(String path) {
        return (int) getLong(path);
    }

    public BigDecimal getBigDecimal(String path) {
        Object value = get(path);
        if (value == null || "".equals(value)) {
            return null;
        }
        return value instanceof BigDecimal ? (BigDecimal) value : new BigDecimal(value.toString());
    }

    public boolean getBoolean(String path) {
        Object value = get(path);
        return Boolean.TRUE.equals(value) || "1".equals(value) || "true".equals(value)
                || (value instanceof Number && ((Number) value).intValue() == 1);
    }

    public Date getDate(String path) {
        Object value = get(path);
        if (value == null || value instanceof Date) {
            return (Date) value;
        }
        String text = value.toString().trim();
        if (text.isEmpty()) {
            return null;
        }
        try {
            return new SimpleDateFormat(text.length() > 10 ? "yyyy-MM-dd HH:mm:ss" : "yyyy-MM-dd").parse(text);
        } catch (ParseException e) {
            throw new IllegalArgumentException("not a date: " + text, e);
        }
    }

    public DynamicObject getDynamicObject(String path) {
        Object value = get(path);
        if (value instanceof Number) {
            DynamicObject ref = new DynamicObject(path);
            ref.set("id", ((Number) value).longValue());
            return ref;
        }
        return value instanceof DynamicObject ? (DynamicObject) value : null;
    }

    public DynamicObjectCollection getDynamicObjectCollection(String path) {
        Object value = get(path);
        if (value instanceof DynamicObjectCollection) {
            return (DynamicObjectCollection) value;
        }
        DynamicObjectCollection empty = new DynamicObjectCollection();
        if (!path.contains(".")) {
            values.put(path, empty);
        }
        return empty;
    }

    @Override
    public String toString() {
        return entityName + Collections.unmodifiableMap(values);
    }
}
