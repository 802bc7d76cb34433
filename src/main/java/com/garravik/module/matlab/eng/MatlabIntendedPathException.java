/*
 * Engine failure that records the MATLAB install path the caller intended, and reports it through
 * toString.
 */
package com.garravik.module.matlab.eng;

import java.io.File;

public class MatlabIntendedPathException extends MatlabEngineException2 {

    private final File intendedPath;

    public MatlabIntendedPathException(final File intendedPath,
                                       final String message,
                                       final Throwable cause) {
        super(message, cause);
        this.intendedPath = intendedPath;
    }

    public MatlabIntendedPathException(final File intendedPath, final String message) {
        super(message);
        this.intendedPath = intendedPath;
    }

    @Override
    public String toString() {
        // With a path, the text gets " [intended path = /opt/matlab]" appended for root
        // /opt/matlab; a null path leaves toString unchanged.
        if (intendedPath != null) {
            StringBuilder sb = new StringBuilder(super.toString());
            sb.append(" [intended path = ");
            sb.append(intendedPath);
            sb.append(']');
            return sb.toString();
        }
        return super.toString();
    }
}
