package jaltalio;

/** Represents an element of a Cartesian product **/
public interface CartesianTuple {
	/**
	 * @param iterable an iterable component of a Cartesian product
	 *
	 * @return
	 *         the element of the iterable contained in the current tuple
	 */
	Object getValue(Iterable<?> iterable);
}
