/*
 * Severity levels INFO, WARNING and ERROR carried by each StatusMessage.
 */
package jaltalio;

public enum NotificationSeverity {
	INFO, WARNING, ERROR;
}
