package jaltalio;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Iterates over Cartesian product of several sets. The result is a
 * {@link CartesianTuple} object from which corresponding components of an
 * element of the product can be obtained.
 */
public class CartesianIterable implements Iterable<CartesianTuple> {
	/**
	 * Insertion order fixes the order of the components; the last one added changes fastest.
	 */
	private final LinkedList<Iterable<?>> iterables = new LinkedList<>();

	/**
	 * Add an iterable object to the set of iterating components of this
	 * product.
	 * 
	 * @param iterable
	 *            a non-null reference
	 * @return the parameter passed, for additional processing
	 * @throws IllegalArgumentException
	 *             when iterable is null reference
	 */
	public <T> Iterable<T> addIterable(Iterable<T> iterable) {
		// The same iterable may be added twice, but a tuple is keyed by identity and keeps only
		// one value for it.
		if( iterable == null ) {
			throw new IllegalArgumentException(
					"Parameter 'iterable' cannot be null");
		}
		this.iterables.add(iterable);
		return iterable;
	}

	/**
	 * @return the components
	 */
	public List<Iterable<?>> getIterables() {
		return Collections.unmodifiableList(this.iterables);
	}

	@Override
	public Iterator<CartesianTuple> iterator() {
		// Each iterator works on a fresh snapshot of the current component list.
		return new CartesianIterator(getIterables());
	}

}
