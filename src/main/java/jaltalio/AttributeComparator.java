/*
 * Orders attributes by name with String.compareTo, which is case-sensitive, so "B" comes before
 * "a". Equal names fall back to Orderable.COMPARATOR.comparePriority. A single shared instance is
 * handed out through ComparatorHolder.
 */
package jaltalio;

import java.util.Comparator;

public class AttributeComparator implements Comparator {

	public static AttributeComparator getInstance() {
		return ComparatorHolder.INSTANCE;
	}

	public int compareAttributes(final Attribute attr1, final Attribute attr2) {
		final int endingComparison = attr1.getName().compareTo(attr2.getName());
		int result;
		if (endingComparison == 0) {
			result = Orderable.COMPARATOR.comparePriority(attr1, attr2);
		} else {
			result = endingComparison;
		}
		return result;
	}

	@Override
	public int compare(final Object o1, final Object o2) {
		// Arguments that are not Attribute instances fail with ClassCastException.
		return compareAttributes((Attribute) o1, (Attribute) o2);
	}

}
