package jaltalio;

/**
 * Receives each progress message a ProgressCounter passes on.
 */
public interface MessageListener2 {
	/**
	 * Only the message text is passed, with no counts or totals.
	 */
	void onMessage(String message);
}
