package com.garravik.module.matlab.eng;

import java.io.File;

/**
 * The result is the install path read back after registration.
 */
interface ComServerRegistrar {
	/**
	 * Registers the MATLAB COM server at the given matlab-root location
	 * 
	 * @param installRoot
	 *            Path where MATLAB is installed
	 * @return The registered install path
	 */
	File register(File installRoot);
}
