package com.garravik.module.licensing.olicense;

/**
 * The licence server could not be reached while a lock was reported locally.
 */
public class TransmissionException extends LicenseException {
	/**
	 * acquire rethrows this as an OLicenseTimeoutException.
	 */
	public TransmissionException(final String message) {
		super(message);
	}
}
