/*
 * Tracks one component of a Cartesian product: a live iterator plus the last value taken. hasValue
 * tells a started cursor from an unstarted one even when the value is null.
 */
package jaltalio;

import java.util.Iterator;

class IterableCursor {
	final Iterable<?> iterable;
	private Iterator<?> iterator;
	Object value;
	boolean hasValue;

	public IterableCursor(Iterable<?> iterable) {
		this.iterable = iterable;
		this.reset();
	}

	final boolean hasNext() {
		return this.iterator.hasNext();
	}

	final Object next() {
		this.value = this.iterator.next();
		this.hasValue = true;
		return this.value;
	}

	/**
	 * Gets a fresh iterator, so the iterable must support being iterated more than once.
	 */
	final void reset() {
		this.iterator = this.iterable.iterator();
		this.value = null;
		this.hasValue = false;
	}
}
