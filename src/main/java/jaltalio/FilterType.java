package jaltalio;

/**
 * This enum tracks the type of filter.
 */
public enum FilterType {
	/**
	 * Attribute filters carry appliesTo names; Element filters do not.
	 */
	Attribute,
	Element
}
