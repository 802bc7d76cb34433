package jaltalio;

/**
 * Represents a user choice in response to a
 * system prompt.
 * 
 */
public enum UserChoice {

	/** The user said "Yes". */
	YES,
	
	/** The user said "No". */
	NO,
	
	/** The user canceled the command. */
	CANCEL;
	
}
