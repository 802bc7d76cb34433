package jaltalio;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * An ordered collection of candidate or accepted matches (associations) between two sets of
 * elements.
 */
public class MatchCollection implements Iterable<Association> {

	/**
	 * Highest score first; the sort is stable, so equal scores keep their order.
	 */
	private static final Comparator BY_SCORE = new Comparator() {
		@Override
		public int compare(Object o1, Object o2) {
			// Arguments are swapped so that higher scores sort first.
			return Float.compare(((Association) o2).getScore(), ((Association) o1).getScore());
		}
	};

	private final List<Association> items = new ArrayList<Association>();

	public MatchCollection() {
	}

	public MatchCollection(Collection matches) {
		addAll(matches);
	}

	public void add(Association match) {
		// Null matches are dropped without error.
		if (match != null)
			items.add(match);
	}

	public void addAll(MatchCollection matches) {
		// No null check is needed; another collection's items already contain no null.
		items.addAll(matches.items);
	}

	public void addAll(Collection matches) {
		for (Iterator i = matches.iterator(); i.hasNext();) {
			add((Association) i.next());
		}
	}

	public void addMatches(Set matches) {
		addAll(matches);
	}

	public List getItems() {
		// A read-only view; later changes to this collection still show through it.
		return Collections.unmodifiableList(items);
	}

	@Override
	public Iterator<Association> iterator() {
		// Unlike getItems, this iterator allows removing items.
		return items.iterator();
	}

	public int size() {
		return items.size();
	}

	public boolean isEmpty() {
		return items.isEmpty();
	}

	/**
	 * The sum of the scores of all matches.
	 */
	public float getScore() {
		// An empty collection scores 0.
		float sum = 0;
		for (Association match : items) {
			sum += match.getScore();
		}
		return sum;
	}

	/**
	 * Keeps, best score first, only matches whose elements are not used by a match kept before, so
	 * no element is left in two matches.
	 */
	public void removeConflicts() {
		List<Association> sorted = new ArrayList<Association>(items);
		Collections.sort(sorted, BY_SCORE);
		Set usedLeft = new HashSet();
		Set usedRight = new HashSet();
		// Cleared only after copying, so the sorted copy still holds every match.
		items.clear();
		for (Association match : sorted) {
			// Elements are compared by equals and hashCode here, but by identity in
			// containsConflict.
			if (usedLeft.contains(match.getFirst()) || usedRight.contains(match.getSecond()))
				continue;
			usedLeft.add(match.getFirst());
			usedRight.add(match.getSecond());
			items.add(match);
		}
	}

	/**
	 * True when a match of this collection already uses the first or the second element of the
	 * given match.
	 */
	public boolean containsConflict(Association match) {
		for (Association item : items) {
			if (item.getFirst() == match.getFirst() || item.getSecond() == match.getSecond())
				return true;
		}
		return false;
	}

	/**
	 * Binds every match into the store, first element on the left side.
	 */
	public void assignSide(AssociationStore store) {
		for (Association match : items) {
			match.bind(store);
		}
	}

	@Override
	public String toString() {
		return items.toString();
	}
}
