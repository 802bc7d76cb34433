package jaltalio;

import com.garravik.module.matlab.eng.MatlabEngineServer;

import java.io.File;

/**
 * The connection to the MATLAB whose Java VM runs this program: its engine server is started in
 * this VM and reached on its port.
 */
class LocalConnection extends MatlabConnection {

	LocalConnection(File matlabDir, boolean isolated) {
		super(connectLocal());
	}

	private static Connection connectLocal() {
		MatlabEngineServer.start();
		return MatlabSession2.createForEngineId(MatlabEngineServer.getPort());
	}
}
