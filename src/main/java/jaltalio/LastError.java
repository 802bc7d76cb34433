/*
 * Holds a MATLAB error's message, identifier and stack frames.
 */
package jaltalio;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public final class LastError {
	
	private final String message;
	
	private final String identifier;
	
	private final List<StackFrame> stack;
	
	/**
	 * A null message or identifier is rejected. A null stack becomes an immutable empty list, and
	 * any other stack is copied so later caller changes do not reach it.
	 */
	public LastError(String message, String identifier, Collection<StackFrame> stack) {
		if (message == null) {
			throw new IllegalArgumentException();
		}
		if (identifier == null) {
			throw new IllegalArgumentException();
		}
		this.message = message;
		this.identifier = identifier;
		this.stack = (stack == null ? Collections.emptyList() : new ArrayList<StackFrame>(stack));
	}

	public String getMessage() {
		return message;
	}

	public String getIdentifier() {
		return identifier;
	}
}
