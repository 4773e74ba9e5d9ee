/*
 * Host platform stand-in (not the project's code): values kept per thread; the runner sets the input's
 * "globals" here.
 */
package kd.sit.sitbp.common.util;

import java.util.HashMap;
import java.util.Map;

public final class GlobalParam {

    private static final ThreadLocal<Map<String, Object>> VALUES = ThreadLocal.withInitial(HashMap::new);

    private GlobalParam() {
    }

    public static Object get(String key) {
        return VALUES.get().get(key);
    }

    public static void set(String key, Object value) {
        VALUES.get().put(key, value);
    }

    public static void remove() {
        VALUES.remove();
    }
}
