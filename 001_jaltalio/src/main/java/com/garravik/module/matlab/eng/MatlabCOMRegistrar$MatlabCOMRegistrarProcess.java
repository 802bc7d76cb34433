package com.garravik.module.matlab.eng;

import jaltalio.SocketClient;

/**
 * Runs a MATLAB COM server registrar in a separate process. The first argument is the port to use.
 */
class MatlabCOMRegistrar$MatlabCOMRegistrarProcess {
	
	private MatlabCOMRegistrar$MatlabCOMRegistrarProcess() {}
	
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
