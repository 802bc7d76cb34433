package com.garravik.product.simmerge;

/**
 * The program arguments could not be parsed. The message is meant for the user.
 */
public class UsageException extends Exception {

	public UsageException(String message) {
		super(message);
	}

	/**
	 * With only a cause, the message becomes cause.toString(), or null when cause is null.
	 */
	public UsageException(Throwable cause) {
		super(cause);
	}

	/**
	 * The text shown to the user: the message given, or for a wrapped failure its description.
	 */
	public String getMessageDetail() {
		return getMessage();
	}
}
