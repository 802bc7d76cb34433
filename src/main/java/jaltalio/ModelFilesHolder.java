package jaltalio;

/**
 * Holds the one SessionState of the program, created when first used.
 */
final class ModelFilesHolder {

	/**
	 * Class initialization runs once, so concurrent first uses still share one instance.
	 */
	static final SessionState modelFiles = new SessionState();

	private ModelFilesHolder() {
	}
}
