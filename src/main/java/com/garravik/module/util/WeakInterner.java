package com.garravik.module.util;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Keeps one canonical instance of each distinct (equal) value, like String.intern, but holds the
 * instances weakly so that values no longer used elsewhere can be collected. WeakIntern and
 * InternCache are the same class under other names.
 */
public class WeakInterner {

    /**
     * Keys are weak through WeakHashMap. The value is weak too, because a strong value referring
     * to its own key would keep every entry alive.
     */
    private final Map<Object, WeakReference<Object>> instances = new WeakHashMap<Object, WeakReference<Object>>();

    /**
     * The instance equal to value that was interned first and is still in use; value itself if
     * there is none (value then becomes the canonical instance).
     */
    public synchronized Object intern(Object value) {
        if (value == null) {
            return null;
        }
        WeakReference<Object> ref = instances.get(value);
        // The referent may already be collected while its entry still waits to be purged; that
        // counts as absent.
        Object existing = (ref == null) ? null : ref.get();
        if (existing != null) {
            return existing;
        }
        // Replaces a stale entry, so the new value becomes the canonical instance.
        instances.put(value, new WeakReference<Object>(value));
        return value;
    }

    /** Number of canonical instances held. */
    public synchronized int size() {
        // Only entries not yet dropped are counted, so the number can fall at any time as values
        // are collected.
        return instances.size();
    }
}
