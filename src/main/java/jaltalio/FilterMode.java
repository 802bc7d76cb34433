package jaltalio;

/**
 * This enum tracks the filter mode which can make the filter include or exclude
 * the items that match its patterns.
 */
public enum FilterMode {
	/**
	 * Include keeps items that match the patterns; Exclude drops them.
	 */
	Include, Exclude
}
