/*
 * Severity of a UserMessage, which selects the listener method that show calls.
 */
package jaltalio;

public enum MessageLevel {
	ERROR,
	WARNING,
	INFO;
}
