package jaltalio;

/**
 * Scope of a {@link ValidationMessage}.
 */
public enum Scope {

	/**
	 * Message applies to a single file.
	 */
	FILE,
	SUBSYSTEM
}
