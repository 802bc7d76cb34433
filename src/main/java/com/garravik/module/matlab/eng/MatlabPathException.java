/*
 * Engine failure carrying the MATLAB path it concerns, with no message.
 */
package com.garravik.module.matlab.eng;

import java.io.File;

public class MatlabPathException extends MatlabEngineException2 {
	private final File path;
	
	public MatlabPathException(final File path) {
		this.path = path;
	}
	
	public File getPath() {
		return this.path;
	}
}
