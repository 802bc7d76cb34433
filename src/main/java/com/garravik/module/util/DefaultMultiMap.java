package com.garravik.module.util;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * {@link MultiMap} over a map of lists; keys keep the order in which they were first put.
 */
public class DefaultMultiMap<K, V> implements MultiMap<K, V> {

    private final Map<K, List<V>> map = new LinkedHashMap<K, List<V>>();

    @Override
    public void put(K key, V value) {
        // A key's list is created on its first put. Through put alone a stored list is never
        // empty.
        List<V> values = map.get(key);
        if (values == null) {
            values = new ArrayList<V>();
            map.put(key, values);
        }
        values.add(value);
    }

    @Override
    public List<V> get(K key) {
        // Returns the stored list itself, so changes to it change the map.
        return map.get(key);
    }

    @Override
    public List<V> remove(K key) {
        return map.remove(key);
    }

    @Override
    public Set<K> keySet() {
        // A live view. Removing a key here also removes its list.
        return map.keySet();
    }
}
