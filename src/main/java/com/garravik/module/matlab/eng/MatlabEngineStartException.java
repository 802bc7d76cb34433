/*
 * Engine failure raised while starting; it adds nothing to MatlabEngineException.
 */
package com.garravik.module.matlab.eng;

public class MatlabEngineStartException extends MatlabEngineException {
	public MatlabEngineStartException(final String message) {
		super(message);
	}
}
