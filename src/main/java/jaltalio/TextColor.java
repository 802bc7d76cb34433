package jaltalio;

/**
 * Default text and line colors of the highlighting preferences, stored by their names.
 */
public final class TextColor {
	/** Text of highlighted blocks. */
	public static final Color NORMAL = Color.black;
	/** Text of conflicting blocks and conflicting lines. */
	public static final Color CONFLICT_TEXT = Color.red;
	/** Background of conflicting blocks. */
	public static final Color CONFLICT_BACKGROUND = Color.yellow;

	/**
	 * Private so no instances exist; the class only holds color constants.
	 */
	private TextColor() {
	}
}
