/*
 * Pairs a MessageSeverity with its text; both fields are final. The constructor throws
 * IllegalArgumentException for a null message, but accepts a null severity and returns it as
 * given.
 */
package jaltalio;

public class SeverityMessage {
    
    private final MessageSeverity severity;
    private final String message;

    public SeverityMessage(MessageSeverity severity, String message)
    {
        if (message == null) {
            throw new IllegalArgumentException("Message parameter cannot be null");
        }

        this.severity = severity;
        this.message = message;
    }

	public MessageSeverity getSeverity() {
		return severity;
	}

	public String getMessage() {
		return message;
	}
    
}
