package com.garravik.product.simmerge;

import java.io.File;

/**
 * Exception thrown when resolving or writing a MATLAB script-based setup file
 * for script models.
 *
 */
public class ScriptSetupException extends Exception {

    /**
	 * File that caused the exception
	 */
    private final File file;

    /**
	 * Constructor
	 * 
	 * @param message error message
	 * @param cause exception cause
	 * @param file file that caused the exception
	 */
    public ScriptSetupException(String message, Throwable cause, File file) {
        super(message, cause);
        this.file = file;
    }

    /**
	 * Constructor
	 * 
	 * @param message error message
	 * @param file file that caused the exception
	 */
    public ScriptSetupException(String message, File file) {
        // This constructor is for failures that have no underlying cause.
        this(message, null, file);
    }

    /**
	 * @return the file that caused the exception
	 */
    public File getFile() {
        return file;
    }
}
