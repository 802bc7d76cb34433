/*
 * Pairs a NotificationSeverity with its text; both fields are final. A null message throws
 * IllegalArgumentException, but a null severity is stored and returned as given.
 */
package jaltalio;

public class StatusMessage {
    
    private final NotificationSeverity severity;
    private final String message;

    public StatusMessage(NotificationSeverity severity, String message)
    {
        if (message == null) {
            throw new IllegalArgumentException("Message parameter cannot be null");
        }

        this.severity = severity;
        this.message = message;
    }

	public NotificationSeverity getSeverity() {
		return severity;
	}

	public String getMessage() {
		return message;
	}
    
}
