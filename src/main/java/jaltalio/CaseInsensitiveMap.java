package jaltalio;

import java.util.HashMap;

/**
 * HashMap whose String keys are normalized with TagStore.normalizeKey, so that
 * tag names match case-insensitively unless TagStore.caseSensitive is set.
 */
class CaseInsensitiveMap extends HashMap {

    /**
     * Stored only; no method here reads it.
     */
    final TagStore owner;

    public CaseInsensitiveMap(TagStore tagStore) {
        super();
        owner = tagStore;
    }

    @Override
    public Object get(Object key) {
        if (key instanceof String)
            key = TagStore.normalizeKey((String) key);
        return super.get(key);
    }

    @Override
    public boolean containsKey(Object key) {
        if (key instanceof String)
            key = TagStore.normalizeKey((String) key);
        return super.containsKey(key);
    }

    public Object putNormalized(String key, Object value) {
        // The key is already declared as a String here, so the check only fails when the key is
        // null.
        if (key instanceof String)
            key = TagStore.normalizeKey(key);
        return super.put(key, value);
    }

    @Override
    public Object remove(Object key) {
        if (key instanceof String)
            key = TagStore.normalizeKey((String) key);
        return super.remove(key);
    }

    /**
     * Normalizes the key before storing the value.
     */
    @Override
    public Object put(Object key, Object value) {
        // A non-String key throws ClassCastException.
        return putNormalized((String) key, value);
    }

}
