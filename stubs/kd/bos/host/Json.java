/*
 * Host platform stand-in (not the project's code): turns the runner's JSON input into DynamicObjects and
 * rows back into JSON. Objects become DynamicObjects, arrays of objects collections, whole numbers Long,
 * other numbers BigDecimal.
 */
package kd.bos.host;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;

final class Json {

    private Json() {
    }

    static DynamicObject toDynamicObject(String entityName, JSONObject json) {
        DynamicObject dy = new DynamicObject(entityName);
        for (String key : json.keySet()) {
            dy.set(key, toValue(key, json.get(key)));
        }
        return dy;
    }

    static Object toValue(String name, Object value) {
        if (value == JSONObject.NULL) {
            return null;
        }
        if (value instanceof JSONObject) {
            return toDynamicObject(name, (JSONObject) value);
        }
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            DynamicObjectCollection rows = new DynamicObjectCollection();
            for (int i = 0; i < array.length(); i++) {
                rows.add(toDynamicObject(name, array.getJSONObject(i)));
            }
            return rows;
        }
        if (value instanceof Integer || value instanceof Long || value instanceof BigInteger) {
            return ((Number) value).longValue();
        }
        if (value instanceof Number) {
            return new BigDecimal(value.toString());
        }
        return value;
    }

    static Object toJson(Object value) {
        if (value instanceof DynamicObject) {
            JSONObject json = new JSONObject();
            for (Map.Entry<String, Object> entry : ((DynamicObject) value).getValues().entrySet()) {
                json.put(entry.getKey(), entry.getValue() == null ? JSONObject.NULL : toJson(entry.getValue()));
            }
            return json;
        }
        if (value instanceof List) {
            JSONArray array = new JSONArray();
            ((List<?>) value).forEach(item -> array.put(toJson(item)));
            return array;
        }
        if (value instanceof Date) {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format((Date) value);
        }
        return value;
    }
}
