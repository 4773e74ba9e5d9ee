/*
 * Host platform stand-in (not the project's code): a filter on dotted paths, evaluated on the in-memory
 * store's rows. A path through a collection matches when any row matches, and and-ed conditions whose
 * paths pass through the same collection are met by one and the same row of it; a reference compares by its
 * id; "1"/"0" and true/false compare alike; numbers compare by value.
 */
package kd.bos.orm.query;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;

/**
 * Conditions here are evaluated in memory against the store's rows, and only and-joining is
 * offered; the real QFilter is turned into a database query condition and also offers or().
 */
public class QFilter implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String property;
    private final String cp;
    private final Object value;
    private final List<QFilter> ands = new ArrayList<>();

    public QFilter(String property, String cp, Object value) {
        this.property = property;
        this.cp = cp.trim().toLowerCase();
        this.value = value;
    }

    public QFilter and(QFilter filter) {
        ands.add(filter);
        return this;
    }

    public QFilter and(String property, String cp, Object value) {
        return and(new QFilter(property, cp, value));
    }

    public QFilter[] toArray() {
        return new QFilter[]{this};
    }

    public boolean test(DynamicObject row) {
        List<QFilter> conditions = new ArrayList<>();
        flatten(conditions);
        return testAll(row, conditions);
    }

    private void flatten(List<QFilter> conditions) {
        conditions.add(this);
        for (QFilter filter : ands) {
            filter.flatten(conditions);
        }
    }

    private static boolean testAll(DynamicObject row, List<QFilter> conditions) {
        Map<String, List<QFilter>> byCollection = new LinkedHashMap<>();
        for (QFilter condition : conditions) {
            String collection = collectionPath(row, condition.property);
            if (collection == null) {
                if (!condition.testSelf(row)) {
                    return false;
                }
            } else {
                byCollection.computeIfAbsent(collection, key -> new ArrayList<>()).add(condition);
            }
        }
        for (Map.Entry<String, List<QFilter>> group : byCollection.entrySet()) {
            DynamicObjectCollection rows = (DynamicObjectCollection) row.get(group.getKey());
            if (group.getValue().size() == 1 || rows.isEmpty()) {
                for (QFilter condition : group.getValue()) {
                    if (!condition.testSelf(row)) {
                        return false;
                    }
                }
            } else {
                List<QFilter> rest = rest(group.getValue(), group.getKey());
                if (rows.stream().noneMatch(entry -> testAll(entry, rest))) {
                    return false;
                }
            }
        }
        return true;
    }

    /** The path to the first collection that the property's path passes through, or null. */
    private static String collectionPath(DynamicObject row, String property) {
        String[] parts = property.split("\\.");
        Object current = row;
        for (int i = 0; i < parts.length - 1 && current instanceof DynamicObject; i++) {
            current = ((DynamicObject) current).getValues().get(parts[i]);
            if (current instanceof DynamicObjectCollection) {
                return String.join(".", java.util.Arrays.copyOf(parts, i + 1));
            }
        }
        return null;
    }

    private static List<QFilter> rest(List<QFilter> conditions, String collection) {
        List<QFilter> rest = new ArrayList<>();
        for (QFilter condition : conditions) {
            rest.add(new QFilter(condition.property.substring(collection.length() + 1), condition.cp, condition.value));
        }
        return rest;
    }

    private boolean testSelf(DynamicObject row) {
        List<Object> found = row.getAll(property);
        if (found.isEmpty()) {
            found.add(null);
        }
        for (Object rowValue : found) {
            if (matches(normalize(rowValue))) {
                return true;
            }
        }
        return false;
    }

    private boolean matches(String rowValue) {
        switch (cp) {
            case "=":
                return java.util.Objects.equals(rowValue, normalize(value));
            case "!=":
            case "<>":
                return !java.util.Objects.equals(rowValue, normalize(value));
            case "in":
                return values().contains(rowValue);
            case "not in":
                return !values().contains(rowValue);
            default:
                // Operators other than =, !=, <>, in and not in throw here, while the real QFilter
                // also accepts comparisons such as > and < and pattern matching with like.
                throw new UnsupportedOperationException("QFilter operator " + cp);
        }
    }

    private List<String> values() {
        List<String> result = new ArrayList<>();
        Iterable<?> items = value instanceof Collection ? (Collection<?>) value
                : value instanceof Object[] ? java.util.Arrays.asList((Object[]) value) : java.util.List.of(value);
        for (Object item : items) {
            result.add(normalize(item));
        }
        return result;
    }

    static String normalize(Object value) {
        if (value instanceof DynamicObject) {
            value = ((DynamicObject) value).getPkValue();
        }
        if (value == null) {
            return null;
        }
        if (value instanceof Boolean) {
            return (Boolean) value ? "1" : "0";
        }
        String text = value.toString().trim();
        if ("true".equals(text) || "false".equals(text)) {
            return "true".equals(text) ? "1" : "0";
        }
        try {
            return new BigDecimal(text).stripTrailingZeros().toPlainString();
        } catch (NumberFormatException e) {
            return text;
        }
    }

    @Override
    public String toString() {
        return property + " " + cp + " " + value + (ands.isEmpty() ? "" : " and " + ands);
    }
}
