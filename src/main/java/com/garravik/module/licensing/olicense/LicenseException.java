/*
 * Signals a licensing failure with an optional message and cause, each constructor passing them
 * unchanged to StackTrimmedException.
 */
package com.garravik.module.licensing.olicense;

import jaltalio.StackTrimmedException;

public class LicenseException extends StackTrimmedException {
	public LicenseException(final String message, final Throwable cause) {
	    super(message, cause);
    }
	
	public LicenseException(final String message) {
	    super(message);
    }

	public LicenseException() {
	    super();
    }
}
