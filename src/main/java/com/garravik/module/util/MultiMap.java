package com.garravik.module.util;

import java.util.List;
import java.util.Set;

/**
 * A map from each key to the list of values put under it.
 */
public interface MultiMap<K, V> {

    /** Adds value to the end of the key's list. */
    void put(K key, V value);

    /** The key's values in the order they were put, or null if the key has none. */
    List<V> get(K key);

    /** Removes the key and returns its values, or null if it had none. */
    List<V> remove(K key);

    /**
     * Holds only keys that got a value and were not removed since.
     */
    Set<K> keySet();
}
