package com.garravik.module.matlab.eng;

import java.io.File;

/**
 * MATLAB could not save a model to its file.
 */
public class ModelSaveException extends MatlabEngineException2 {
	/**
	 * Kept apart from the message so callers can name or retry the file.
	 */
	private final File file;

	public ModelSaveException(final String message, final File file) {
		super(message);
		this.file = file;
	}

	public File getFile() {
		return file;
	}
}
