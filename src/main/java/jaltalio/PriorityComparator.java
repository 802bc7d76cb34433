/*
 * Sorts BaseFilter instances by ascending priority, so priority 0 comes before 1 and 2; arguments
 * of other types throw ClassCastException.
 */
package jaltalio;

import java.util.Comparator;

/**
 * For sorting filters by priority.
 *
 */
public class PriorityComparator implements Comparator {
	public int comparePriority(BaseFilter a, BaseFilter b) {
		return Float.compare(a.getPriority(), b.getPriority());
	}

	@Override
	public int compare(Object o1, Object o2) {
		return comparePriority((BaseFilter) o1, (BaseFilter) o2);
	}
}
