package com.garravik.module.matlab.eng;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import jaltalio.ComServer;
import jaltalio.ProcessLauncher;
import jaltalio.SocketClient;

import org.apache.log4j.Logger;

/**
 * MATLAB Engine reached through MATLAB's native engine library. The library is loaded in a helper
 * JVM (see {@link #main(String[])}), whose {@link MatlabEngineSession} is called over a local socket,
 * so that a crash of the native code does not take the program down. The native methods are
 * implemented by the product's library MatlabEngine (MatlabEngine.dll / libMatlabEngine.so).
 */
public class MatlabEngine extends AbstractMatlabEngine {
	private static final Logger LOG = Logger.getLogger(MatlabEngine.class);

	private final ComServer server;
	private final Process process;
	private final RemoteMatlabEngine engine;

	/**
	 * Starts the helper process and opens a MATLAB engine in it.
	 * 
	 * @param engineLibDir
	 *            folder of the product's native MatlabEngine library
	 * @param matlabRoot
	 *            MATLAB's platform binary folder, holding its engine libraries
	 * @param startVisible
	 *            true if MATLAB should start visible (the engine library decides on its own)
	 * @param echo
	 *            true if the helper process should pass its output on to this process' log
	 * @throws MatlabEngineStartException
	 *             if the helper process or the engine cannot be started
	 */
	public MatlabEngine(final File engineLibDir, final File matlabRoot, final boolean startVisible, final boolean echo)
			throws MatlabEngineException2 {
		try {
			// Port 0 lets the socket take any free port. The helper learns the chosen port from
			// its first argument, which main parses.
			server = new ComServer(MatlabEngineSession.class, 0);
		} catch (final Exception e) {
			throw new MatlabEngineException2("Could not open the MATLAB engine socket", e);
		}
		
		final Properties properties = new Properties();
		// The helper starts with all of this process' system properties, so settings given with -D
		// reach it too.
		properties.putAll(System.getProperties());
		// The product's library folder goes first, so its MatlabEngine library is found before any
		// other copy. For example, "/opt/eng" and an existing "/usr/lib" give "/opt/eng:/usr/lib"
		// on Unix.
		properties.setProperty("java.library.path", engineLibDir.getAbsolutePath() + File.pathSeparator
				+ System.getProperty("java.library.path", ""));
		process = ProcessLauncher.launch(MatlabEngine.class.getName(),
				new String[] { Integer.toString(server.getPort()) }, properties,
				buildEnvironment(engineLibDir, matlabRoot), matlabRoot);
		// Without echo nobody reads the helper's output. With echo the logger thread ends when the
		// helper's output stream closes.
		if (echo) {
			new Thread(new OutputLogger(process)).start();
		}
		
		// A timeout or an early exit of the helper (for instance when a library fails to load)
		// leaves no connection.
		if (server.waitForConnection() || server.getConnection() == null) {
			// The engine field is still unassigned here, so this only shuts down the socket and
			// the process.
			dispose(false);
			throw new MatlabEngineStartException("The MATLAB engine process did not connect");
		}
		engine = new RemoteMatlabEngine(server.getConnection());
		
		LOG.info("Starting MATLAB engine in '" + matlabRoot + "' (visible: " + startVisible + ")");
		Object status;
		try {
			status = engine.init(engineLibDir.getAbsolutePath(), matlabRoot.getAbsolutePath());
		} catch (final Exception e) {
			// A failure in the helper (a library that does not load) comes back as its exception.
			status = e;
		}
		// Only an Integer 0 counts as success. Any other value, null, or an exception caught above
		// fails the start and is named in the message.
		if (!Integer.valueOf(0).equals(status)) {
			// The engine never opened, so there is no engClose to send.
			dispose(false);
			throw new MatlabEngineStartException("The MATLAB engine could not be opened: " + status);
		}
	}
	
	/**
	 * The environment of this process, with MATLAB's and the product's library folders on the
	 * library path and MATLAB's folder on the search path.
	 */
	private static String[] buildEnvironment(final File engineLibDir, final File matlabRoot) {
		final List<String> environment = new ArrayList<String>();
		final String libraryPath = engineLibDir.getAbsolutePath() + File.pathSeparator + matlabRoot.getAbsolutePath();
		boolean hasLibraryPath = false;
		for (final Map.Entry<String, String> entry : System.getenv().entrySet()) {
			String value = entry.getValue();
			// LD_LIBRARY_PATH is matched exactly, but PATH ignoring case, because Windows may
			// spell it "Path".
			if (entry.getKey().equals("LD_LIBRARY_PATH")) {
				// Example: engineLibDir "/e", matlabRoot "/m" and an existing "/usr/lib" give
				// "/e:/m:/usr/lib".
				value = libraryPath + File.pathSeparator + value;
				hasLibraryPath = true;
			} else if (entry.getKey().equalsIgnoreCase("PATH")) {
				value = matlabRoot.getAbsolutePath() + File.pathSeparator + value;
			}
			environment.add(entry.getKey() + "=" + value);
		}
		// When the parent has no LD_LIBRARY_PATH, the helper still gets one holding both folders.
		if (!hasLibraryPath) {
			environment.add("LD_LIBRARY_PATH=" + libraryPath);
		}
		return environment.toArray(new String[environment.size()]);
	}
	
	@Override
	public RemoteMatlabEngine getEngine() {
		return engine;
	}
	
	@Override
	public void dispose() {
		dispose(true);
	}
	
	/**
	 * The socket and the process are shut down even when engClose throws. The engine is closed
	 * first, while the connection still exists.
	 */
	private void dispose(final boolean closeEngine) {
		try {
			if (closeEngine && engine != null) {
				engine.engClose();
			}
		} catch (final Exception e) {
			LOG.warn("Exception while closing MATLAB engine", e);
		}
		server.shutdown();
		process.destroy();
	}
	
	/**
	 * Passes the helper process' output on to the log.
	 */
	private static class OutputLogger implements Runnable {
		private final Process process;
		
		OutputLogger(final Process process) {
			this.process = process;
		}
		
		public void run() {
			try {
				// readLine blocks until the helper writes a line. It returns null once the
				// helper's output is closed.
				final java.io.BufferedReader reader = new java.io.BufferedReader(
						new java.io.InputStreamReader(process.getInputStream()));
				String line;
				while ((line = reader.readLine()) != null) {
					LOG.info("engine: " + line);
				}
			} catch (final java.io.IOException e) {
				LOG.debug("engine output closed", e);
			}
		}
	}
	
	/**
	 * Entry point of the helper process. The first argument is the port of the parent's socket;
	 * the parent's calls run on a {@link MatlabEngineSession}.
	 */
	public static void main(final String[] args) {
		// Without a port argument the helper exits at once without connecting.
		if (args.length > 0) {
			new SocketClient(Integer.parseInt(args[0]), new MatlabEngineSession()).run();
		}
	}
	
	/**
	 * The helper is started with engineLibDir first on java.library.path, so the library behind
	 * these methods is searched there first.
	 */
	static native long engOpenNATIVE(byte[] startcmd);
	
	static native long engOpenSingleUseNATIVE(byte[] startcmd);
	
	static native int engCloseNATIVE(long handle);
	
	static native int engEvalStringNATIVE(long handle, byte[] string);
	
	static native void engOutputBufferNATIVE(long handle);
	
	static native byte[] getOutputBufferNATIVE();
}
