package jaltalio;

import java.util.WeakHashMap;

/**
 * A {@link FilterAcceptor} implementation which caches the result per object
 * until the cache is cleared again.
 */
public class CachedPredicate implements FilterAcceptor {

	/** Predicate to delegate query to on cache misses. */
	protected final FilterAcceptor predicate;

	/** Cache for already evaluated objects. */
	protected final WeakHashMap cache = new WeakHashMap();

	public CachedPredicate(FilterAcceptor predicate) {
		this.predicate = predicate;
	}

	/** Looks in cache and potentially delegates to predicate. */
	@Override
	public boolean accepts(Object p_object) {
		// Null keys are never cached and always go straight to the predicate.
		if (p_object != null) {
			if (cache.containsKey(p_object)) {
				// Results are kept only while the object is strongly reachable elsewhere, because
				// the map holds weak keys.
				return (Boolean) cache.get(p_object);
			}
			boolean result = evaluate(p_object);
			// The result is stored before returning, so a recursive evaluate that reaches this
			// object again re-enters evaluate instead of reading the cache.
			cache.put(p_object, result);
			return result;
		} else {
			return predicate.accepts(p_object);
		}
	}

	/**
	 * Evaluates p_object against predicate. Subclasses may override this.
	 */
	protected boolean evaluate(Object p_object) {
		return predicate.accepts(p_object);
	}

	/** Removes all cached information. */
	public void clearCache() {
		cache.clear();
	}

}
