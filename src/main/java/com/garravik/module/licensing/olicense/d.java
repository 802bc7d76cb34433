package com.garravik.module.licensing.olicense;

/**
 * Thrown by the id getters of {@link OLicense} when an id cannot be read (kept under the name its
 * callers use).
 */
public class d extends LicenseException {
	/**
	 * The cause is either the load error or the failure to read the id.
	 */
	public d(final String message, final Throwable cause) {
		super(message, cause);
	}
}
