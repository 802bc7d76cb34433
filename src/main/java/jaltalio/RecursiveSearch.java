package jaltalio;

import java.util.LinkedList;

public abstract class RecursiveSearch extends CachedPredicate {

	public RecursiveSearch(FilterAcceptor predicate) {
		super(predicate);
	}

	/**
	 * Accepts p_object if the predicate accepts it or any of its children,
	 * checked recursively. Children with cached results are checked first.
	 */
	@Override
	protected boolean evaluate(Object p_object) {
		if (!super.evaluate(p_object)) {

			LinkedList list = new LinkedList();
			// Children with cached results are tried first because they are cheap; the remaining
			// children are evaluated in their original order.
			for (Object child : getChildren(p_object)) {
				if (cache.containsKey(child)) {
					// accepts also caches the result for each child it evaluates.
					if (accepts(child))
						return true;
				} else
					list.addLast(child);
			}

			for (Object child : list)
				if (accepts(child))
					return true;

			return false;
		}
		return true;
	}

	public abstract Object[] getChildren(Object object);
}
