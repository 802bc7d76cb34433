/*
 * Connects to a local port and drives the MATLAB engine over it. The constructor opens the socket,
 * wraps its streams in an ObjectChannel, builds a ComProxy for LocalMatlabEngine and hands it to
 * RemoteMatlabEngine. Any setup failure becomes MatlabEngineException2. dispose releases the
 * engine and then the socket, logging instead of throwing.
 */
package com.garravik.module.matlab.eng;

import java.net.InetAddress;
import java.net.Socket;

import org.apache.log4j.Logger;

import jaltalio.ComProxy;
import jaltalio.ObjectChannel;

public class SocketMatlabEngine extends AbstractMatlabEngine {
	private static final Logger LOG = Logger.getLogger(SocketMatlabEngine.class);
	public final RemoteMatlabEngine engine;
	private final Socket socket;
	
	public SocketMatlabEngine(final int port) throws MatlabEngineException2 {
		try {
			socket = new Socket(InetAddress.getByName("localhost"), port);
			final ObjectChannel channel = new ObjectChannel(socket.getOutputStream(), socket.getInputStream());
			final ComProxy proxy = new ComProxy(channel, LocalMatlabEngine.class);
			engine = new RemoteMatlabEngine(proxy);
		} catch (final Exception e) {
			throw new MatlabEngineException2("Could not create connection to existing Matlab Session", e);
		}
	}
	
	@Override
	public RemoteMatlabEngine getEngine() {
		return engine;
	}
	
	@Override
	public void dispose() {
		try {
			if (engine != null) {
				engine.dispose();
			}
			socket.close();
		} catch (final Exception e) {
			LOG.warn("Exception while disposing MATLAB engine", e);
		}
	}
}
