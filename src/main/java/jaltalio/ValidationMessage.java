package jaltalio;

/**
 * A validation message. It is constructed with a non-null {@link Severity};
 * other arguments should be supplied.
 */
public class ValidationMessage implements Comparable {

	private final Severity severity;
	private final Scope scope;
	private int priority;
	/** Human-readable message. */
	private String message;

	/**
	 * Constructor.
	 * 
	 * @param p_severity severity must be non-null.
	 */
	public ValidationMessage(Severity p_severity, Scope p_scope, int p_priority, String p_message) {

		// Severity is required because compareWith dereferences it; scope and message may be null.
		if (p_severity == null)
			throw new IllegalArgumentException("Message type cannot be null");
		this.severity = p_severity;
		this.scope = p_scope;
		this.priority = p_priority;
		this.message = p_message;
	}

	/** @return message if any */
	public String getMessage() {
		return message;
	}

	/** @return severity */
	public Severity getSeverity() {
		return severity;
	}

	/** @return scope if any */
	public Scope getScope() {
		return scope;
	}

	/**
	 * @return negative if this message is more severe than otherNode, 0 if same
	 *         severity, and positive if this message is less severe. If the
	 *         severity is the same, the higher {@link #priority} comes first.
	 */
	public int compareWith(ValidationMessage otherNode) {

		int severityDiff = this.getSeverity().compareTo(otherNode.getSeverity());
		// The arguments are swapped so that a higher priority sorts first; for example priorities
		// 5 and 2 give a negative result for the 5.
		return severityDiff != 0 ? severityDiff : Integer.compare(otherNode.priority, this.priority);
	}

	/**
	 * Same as {@link #compareWith(ValidationMessage)}. Expects a
	 * {@link ValidationMessage}.
	 */
	@Override
	public int compareTo(Object p_filter) {

		// Throws ClassCastException for anything that is not a ValidationMessage.
		return compareWith((ValidationMessage) p_filter);
	}

}
