package jaltalio;

import com.garravik.module.platform.Platform;

import java.io.File;

/**
 * Creates the connections to MATLAB: to a MATLAB installation, or to a running MATLAB's engine
 * server by its port (JMI).
 */
public class MatlabConnectionFactory extends MatlabConnection {

	/**
	 * Private, so instances come only from the static methods below.
	 */
	private MatlabConnectionFactory(Connection connection) {
		super(connection);
	}

	/**
	 * A connection to the engine server listening on the given local port.
	 */
	public static MatlabConnectionFactory createJmi(int port) {
		// The port is passed as the engine id.
		return new MatlabConnectionFactory(MatlabSession2.createForEngineId(port));
	}

	/**
	 * A connection that starts the MATLAB of the given installation: as COM server on Windows,
	 * else through MATLAB's engine library.
	 * 
	 * @param libDir
	 *            the folder of the program's native libraries
	 * @param matlabDir
	 *            the platform folder of the MATLAB installation
	 * @param isolated
	 *            true if MATLAB must not be shared with other programs
	 */
	public static MatlabConnection create(File libDir, File matlabDir, boolean isolated) {
		if (Platform.isWindows()) {
			return new MatlabConnectionFactory(new MatlabComConnection(matlabDir, isolated));
		}
		// The last argument is always false here; the isolated flag is used only on Windows.
		return new MatlabConnectionFactory(MatlabSession2.create(libDir, matlabDir, false));
	}
}
