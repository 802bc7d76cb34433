package com.garravik.module.matlab.eng;

/**
 * A Stateflow object of the comparison was not found in the model open in MATLAB.
 */
public class StateflowObjectNotFoundException extends MatlabEngineException2 {

	/**
	 * Only a message is kept. The object's name has to be part of it.
	 */
	public StateflowObjectNotFoundException(final String message) {
		super(message);
	}
}
