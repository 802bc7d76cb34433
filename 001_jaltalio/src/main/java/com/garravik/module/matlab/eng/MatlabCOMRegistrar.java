package com.garravik.module.matlab.eng;

import java.io.File;

import org.apache.log4j.Logger;

/**
 * Utility class for performing the registration of the MATLAB COM server.
 */
public class MatlabCOMRegistrar {
	
	/**
	 * Also used by DefaultComServerRegistrar to log the registration command and its output.
	 */
	static final Logger LOG = Logger.getLogger(MatlabCOMRegistrar.class);
	private static MatlabCOMRegistrar instance = null;
	
	/**
	 * Lazy creation without synchronization; two threads may each create an instance.
	 */
	public static MatlabCOMRegistrar getInstance() {
		if (instance == null) {
			instance = new MatlabCOMRegistrar();
		}
		return instance;
	}
	
	private final ComServerRegistrar registrar;
	
	private MatlabCOMRegistrar() {
		registrar = new DefaultComServerRegistrar();
	}
	
	/**
	 * Registers the MATLAB COM server at the given matlab-root location
	 * 
	 * @param installRoot
	 *            Path where MATLAB is installed
	 * @return The registered install path
	 */
	public File register(final File installRoot) {
		return registrar.register(installRoot);
	}
}
