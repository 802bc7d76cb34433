package jaltalio;

/**
 * Severity of a {@link ValidationMessage}, most severe first.
 */
public enum Severity {

	/**
	 * Declaration order sets severity ordering, so ERROR compares lowest.
	 */
	ERROR,
	WARNING,
	INFO
}
