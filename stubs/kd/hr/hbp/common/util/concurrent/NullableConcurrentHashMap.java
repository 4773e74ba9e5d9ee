/*
 * Host platform stand-in (not the project's code): a concurrent map that also holds null values.
 */
package kd.hr.hbp.common.util.concurrent;

import java.util.AbstractMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

public class NullableConcurrentHashMap<K, V> extends AbstractMap<K, V> {

    private static final Object NULL = new Object();

    private final ConcurrentHashMap<K, Object> map;

    public NullableConcurrentHashMap(int initialCapacity, boolean nullable) {
        map = new ConcurrentHashMap<>(initialCapacity);
    }

    @Override
    public V put(K key, V value) {
        return unwrap(map.put(key, value == null ? NULL : value));
    }

    @Override
    public V get(Object key) {
        return unwrap(map.get(key));
    }

    @Override
    public boolean containsKey(Object key) {
        return map.containsKey(key);
    }

    @Override
    public Set<Map.Entry<K, V>> entrySet() {
        return map.entrySet().stream().map(e -> new SimpleEntry<>(e.getKey(), unwrap(e.getValue())))
                .collect(Collectors.toSet());
    }

    @SuppressWarnings("unchecked")
    private V unwrap(Object value) {
        return value == NULL ? null : (V) value;
    }
}
