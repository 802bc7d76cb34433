package jaltalio;

import java.util.Comparator;

/**
 * Orderings of model elements and attributes.
 */
final class ElementComparators {

	/**
	 * Attributes (ports) by name, case-sensitive.
	 */
	private static final Comparator BY_NAME = new Comparator() {
		@Override
		public int compare(Object o1, Object o2) {
			// Non-Attribute arguments throw ClassCastException, and a null name throws
			// NullPointerException.
			return ((Attribute) o1).getName().compareTo(((Attribute) o2).getName());
		}
	};

	private ElementComparators() {
	}

	public static Comparator byName() {
		return BY_NAME;
	}
}
