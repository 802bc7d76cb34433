package com.garravik.product.simmerge;

/**
 * A Simmerge license exception.
 *
 */
final class LicenseException extends Exception {
    /**
	 * Constructs a new LicenseException with the specified detail
	 * message and cause.
	 * 
	 * @param message the detail message
	 * @param cause the cause
	 */
    public LicenseException(String message, Throwable cause) {
        // Used to wrap an underlying failure while keeping it as the cause.
        super(message, cause);
    }

    /**
	 * Constructs a new LicenseException with the specified detail
	 * message, and a <code>null</code> cause.
	 * 
	 * @param message the detail message
	 */
    public LicenseException(String message) {
        super(message);
    }
}
