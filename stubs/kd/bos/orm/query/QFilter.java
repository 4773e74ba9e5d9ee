/*
 * Host platform stand-in (not the project's code): a filter on dotted paths, evaluated on the in-memory
 * store's rows. A path through a collection matches when any row matches; a reference compares by its
 * id; "1"/"0" and true/false compare alike; numbers compare by value.
 */
package kd.bos.orm.query;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;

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
        if (!testSelf(row)) {
            return false;
        }
        for (QFilter filter : ands) {
            if (!filter.test(row)) {
                return false;
            }
        }
        return true;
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
