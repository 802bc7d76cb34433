package com.garravik.module.matlab.eng;

import java.io.File;

/**
 * MATLAB could not tell whether a model has unsaved changes.
 */
public class ModelCheckException extends MatlabEngineException2 {

	/**
	 * Example: model "m.slx" and message "busy" give "Unable to check model 'm.slx': busy".
	 */
	public ModelCheckException(final File modelFile, final String message) {
		super("Unable to check model '" + modelFile + "': " + message);
	}
}
