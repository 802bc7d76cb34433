package com.garravik.module.matlab.eng;

import java.io.File;

import jaltalio.SocketClient;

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
	
	/**
	 * Runs a MATLAB COM server registrar in a separate process. The first argument is the port to use.
	 */
	static class MatlabCOMRegistrarProcess {
		
		private MatlabCOMRegistrarProcess() {}
		
		/**
		 * Without a port argument it exits at once; a port that is not a number throws
		 * NumberFormatException.
		 */
		public static void main(final String[] args) {
			if (args.length > 0) {
				final int port = Integer.parseInt(args[0]);
				// Serves registration requests arriving on that local port.
				final SocketClient proxyLocal = new SocketClient(port, new DefaultComServerRegistrar());
				proxyLocal.run();
			}
		}
	}
}
