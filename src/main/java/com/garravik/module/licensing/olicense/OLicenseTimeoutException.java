package com.garravik.module.licensing.olicense;

/**
 * The licence server did not answer a licence request.
 */
public class OLicenseTimeoutException extends OLicenseException {
	/**
	 * acquire throws this in place of a TransmissionException. Catch it before OLicenseException,
	 * its superclass.
	 */
	public OLicenseTimeoutException(final String message, final Throwable cause) {
		super(message, cause);
	}
}
