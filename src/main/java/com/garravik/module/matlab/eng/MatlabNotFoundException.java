package com.garravik.module.matlab.eng;

import java.io.File;

/**
 * No MATLAB installation was found, or the given folder is not one.
 */
public class MatlabNotFoundException extends MatlabEngineException2 {
	/**
	 * Null when no folder was given, meaning no installation was found by searching.
	 */
	private final File matlabPath;

	/**
	 * @param matlabPath
	 *            the folder that is not a MATLAB installation, or null if none was given
	 */
	public MatlabNotFoundException(final File matlabPath) {
		// The message depends on whether a folder was given, so callers can show it as it is.
		super(matlabPath == null ? "No MATLAB installation found" : "Not a MATLAB installation: " + matlabPath);
		this.matlabPath = matlabPath;
	}

	public File getMatlabPath() {
		return matlabPath;
	}
}
