package standin;

import com.garravik.module.matlab.eng.MatlabEngineServer;
import com.mathworks.jmi.Matlab;

/**
 * STAND-IN for a MATLAB session in which the program's engine server was started: it starts the
 * program's own MatlabEngineServer in this JVM, whose com.mathworks.jmi.Matlab is the Octave-based
 * stand-in, and prints the port for "jaltalio -jmi <port>". Started by stubs/matlab/matlab-standin.
 */
public class MatlabStandIn {

	public static void main(String[] args) {
		if (!Matlab.isMatlabAvailable()) {
			System.err.println("octave-cli could not be started");
			System.exit(1);
		}
		MatlabEngineServer.start();
		// The server's thread keeps this JVM running.
		System.out.println("MATLAB_STANDIN_PORT=" + MatlabEngineServer.getPort());
		System.out.flush();
	}
}
