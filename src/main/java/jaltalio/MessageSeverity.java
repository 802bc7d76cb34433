/*
 * Three severity levels, INFO, WARNING and ERROR, carried by SeverityMessage.
 */
package jaltalio;

public enum MessageSeverity {
	INFO, WARNING, ERROR;
}
