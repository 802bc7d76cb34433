package com.garravik.module.matlab.eng;

/**
 * A failure while working on models in MATLAB, other than a failed command.
 */
public class MatlabRuntimeException extends MatlabEngineException2 {

	/**
	 * For failures with no underlying exception. The other constructor keeps the cause.
	 */
	public MatlabRuntimeException(final String message) {
		super(message);
	}

	public MatlabRuntimeException(final String message, final Throwable cause) {
		super(message, cause);
	}
}
