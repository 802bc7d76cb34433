package com.garravik.module.licensing.olicense;

/**
 * A licence request through the online licence library failed with an error rather than a
 * refusal.
 */
public class OLicenseException extends RuntimeException {
	/**
	 * This exception is unchecked, so callers of the acquire methods need not declare it.
	 */
	public OLicenseException(final String message, final Throwable cause) {
		super(message, cause);
	}
}
