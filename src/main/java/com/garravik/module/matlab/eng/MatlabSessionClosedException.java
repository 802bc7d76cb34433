package com.garravik.module.matlab.eng;

/**
 * The MATLAB session went away, for instance because the user closed MATLAB.
 */
public class MatlabSessionClosedException extends MatlabEngineException2 {

	/**
	 * For a closed session noticed without an exception. The other constructor keeps one.
	 */
	public MatlabSessionClosedException(final String message) {
		super(message);
	}

	public MatlabSessionClosedException(final String message, final Throwable cause) {
		super(message, cause);
	}
}
