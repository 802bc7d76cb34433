/*
 * Runs one static listening socket on the loopback address, on a port the system chooses. start
 * creates it only when none exists, records the port and starts ServerConnectionLoop on a new
 * thread; stop closes it and sets port back to -1.
 */
package com.garravik.module.matlab.eng;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;

import lombok.SneakyThrows;

import org.apache.log4j.BasicConfigurator;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class MatlabEngineServer {
	static final Logger LOG = Logger.getLogger(MatlabEngineServer.class);
	static ServerSocket serverSocket;
	static int port = -1;
	
	static {
		// Runs once when the class loads; the level starts at WARN, and setDebug switches it to
		// DEBUG.
		BasicConfigurator.configure();
		LOG.setLevel(Level.WARN);
	}
	
	@SneakyThrows
	public static void start() {
		if (serverSocket == null) {
			// Port 0 lets the system pick a free port, and backlog 0 selects the default queue
			// length.
			serverSocket = new ServerSocket(0, 0, InetAddress.getLoopbackAddress());
			port = serverSocket.getLocalPort();
			LOG.debug("Using port " + port);
			final Thread connectionHandlerThread = new Thread(new ServerConnectionLoop());
			connectionHandlerThread.start();
		}
	}
	
	public static void stop() {
		if (serverSocket != null && !serverSocket.isClosed()) {
			try {
				serverSocket.close();
			} catch (final IOException ioException) {
				// The finally block still clears the socket and port before this return.
				return;
			} finally {
				serverSocket = null;
				port = -1;
			}
		}
	}
	
	public static int getPort() {
		return port;
	}
	
	public static void setDebug(final boolean debug) {
		LOG.setLevel(debug ? Level.DEBUG : Level.WARN);
	}
}
