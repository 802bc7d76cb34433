package jaltalio;

import com.garravik.module.matlab.eng.MatlabEngineServer;
import com.garravik.product.simmerge.SimMerge;

import java.io.File;

/**
 * The connection to the MATLAB whose Java VM runs this program: its engine server is started in
 * this VM and reached on its port.
 */
class LocalConnection extends MatlabConnection {

	/**
	 * The server must be running before its port is read below.
	 */
	LocalConnection(File matlabDir, boolean isolated) {
		super(connectLocal());
	}

	private static Connection connectLocal() {
		MatlabEngineServer.start();
		// The server's class sets up log4j for a MATLAB VM of its own with a console appender; in
		// this VM standard output already goes to the log, so that appender would write into itself.
		SimMerge.removeConsoleAppenders();
		// The server's port serves as the engine id of the new session.
		return MatlabSession2.createForEngineId(MatlabEngineServer.getPort());
	}
}
