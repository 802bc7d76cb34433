/*
 * Holds one element of a Cartesian product as a map from each component iterable to its value;
 * CartesianIterator fills it through putValue and callers read it through getValue.
 */
package jaltalio;

import java.util.IdentityHashMap;

final class CartesianTupleImpl implements CartesianTuple {
	/**
	 * Keyed by identity, so two equal but distinct iterables stay separate components.
	 */
	private final IdentityHashMap<Iterable<?>, Object> values;
	final CartesianIterator owner;

	CartesianTupleImpl(CartesianIterator owner) {
		this.owner = owner;
		this.values = new IdentityHashMap<Iterable<?>, Object>();
	}

	@Override
	public Object getValue(Iterable<?> iterable) {
		// containsKey tells a component stored with a null value apart from one never added.
		if( values.containsKey(iterable) ) {
			return values.get(iterable);
		} else {
			throw new IllegalArgumentException(
					"Iterable component not represented within this CartesianIteration");
		}
	}

	final void putValue(Iterable<?> iterable, Object value) {
		values.put(iterable, value);
	}
}
