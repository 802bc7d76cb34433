package jaltalio;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.NoSuchElementException;

/**
 * Odometer-style traversal: the last cursor advances first and carries into earlier ones. An empty
 * component, or no components at all, yields no tuples.
 */
public class CartesianIterator implements Iterator<CartesianTuple> {
	private final List<Iterable<?>> iterables = new ArrayList<>();
	private final LinkedList<IterableCursor> cursors = new LinkedList<>();

	private CartesianTuple current;

	public CartesianIterator(List<Iterable<?>> iterables) {
		this.iterables.addAll(iterables);
		for( Iterable<?> iterable : iterables ) {
			this.cursors.add(new IterableCursor(iterable));
		}

		// Computes the first tuple eagerly, so hasNext() is a plain null check.
		this.current = advance();
	}

	@Override
	public boolean hasNext() {
		return this.current != null;
	}

	public CartesianTuple nextTuple() {
		if( hasNext() ) {
			CartesianTuple result = this.current;
			this.current = advance();

			return result;

		} else {
			throw new NoSuchElementException();
		}
	}

	@Override
	public void remove() {
		throw new UnsupportedOperationException();
	}

	private CartesianTuple advance() {
		// rotate iterables based on how they are exhausted
		for( Iterator<IterableCursor> i = this.cursors.descendingIterator(); i
				.hasNext(); ) {
			IterableCursor cur = i.next();
			if( cur.hasNext() ) {
				cur.next();

				// start the remaining iterables that have no value yet
				while( i.hasNext() ) {
					cur = i.next();

					// Cursors further left that already hold a value keep it; only cursors not yet
					// started are primed on the first pass.
					if( cur.hasValue ) {
						// skip
					} else if( cur.hasNext() ) {
						cur.next();
					} else {
						// current iterator has not started, but
						// already finished
						return null;
					}
				}

				// Each tuple is a new object holding copies of the current values, so earlier
				// tuples stay valid.
				CartesianTupleImpl tuple = new CartesianTupleImpl(this);
				for( IterableCursor cur2 : this.cursors ) {
					addToTuple(tuple, cur2);
				}
				return tuple;

			} else if( cur.hasValue ) {
				// reset it and continue to rotate
				cur.reset();
				cur.next();

			} else {
				// current iterable has not started, but is already exhausted
				return null;
			}
		}

		// all combinations done, or no iterables
		return null;
	}

	private void addToTuple(CartesianTupleImpl tuple, IterableCursor cursor) {
		tuple.putValue(cursor.iterable, cursor.value);
	}

	@Override
	public CartesianTuple next() {
		return nextTuple();
	}
}
