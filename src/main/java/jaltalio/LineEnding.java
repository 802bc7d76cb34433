package jaltalio;

/**
 * Line endings of text the program writes.
 */
public final class LineEnding {
	/** The line separator of this system. */
	public static final String NEWLINE = System.lineSeparator();

	/**
	 * Holds only a constant; the private constructor prevents instances.
	 */
	private LineEnding() {
	}
}
