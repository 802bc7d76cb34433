package com.garravik.module.licensing.olicense;

/**
 * A status text of the licence library that could not be read.
 */
public class LicenseStatusException extends LicenseException {
	/**
	 * This exception is checked, so every caller of fromName must handle an unreadable status.
	 */
	public LicenseStatusException(final String message) {
		super(message);
	}
}
