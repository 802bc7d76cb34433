package jaltalio;

/**
 * Supplies the user prompt for system actions. promptSaveSystem treats a null answer as CANCEL.
 */
public abstract class SystemCloseHandler {

	/**
	 * Prompts the user to choose an option in response to the
	 * given operation on the system with the given name.
	 */
	public abstract UserChoice promptUser(SystemAction action, Object arg);

}
