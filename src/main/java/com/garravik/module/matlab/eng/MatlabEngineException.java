package com.garravik.module.matlab.eng;

/**
 * Exception when a Matlab Engine operation fails
 *
 */
public class MatlabEngineException extends MatlabEngineException2 {
	/**
	 * Raised by evalString when MATLAB reports a nonzero status.
	 */
	public MatlabEngineException(final String message) {
		super(message);
	}
}
