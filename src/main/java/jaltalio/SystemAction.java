package jaltalio;

/**
 * Represents an action that can be performed
 * on a Simulink system.
 * 
 */
public enum SystemAction {

	/** The system is being closed. */
	CLOSE_SYSTEM,
	
	/** The system is being saved. */
	SAVE_SYSTEM;
	
}
