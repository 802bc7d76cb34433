/*
 * Accepts a single client connection on the server's socket, wraps its streams in an ObjectChannel
 * and stores the resulting ComProxy in the server; an IOException is only logged at debug level.
 */
package jaltalio;

import java.io.IOException;
import java.net.Socket;

/**
 * Waits for the client connection, creates a {@link ComProxy}
 * instance. 
 */
class AcceptTask implements Runnable {
	private Class targetClass = null;
	final ComServer outer;
	public AcceptTask(ComServer outer, Class cls) {
		this.outer = outer;
		this.targetClass=cls;
	}
	public void run() {
        try {
			Socket s = outer.serverSocket.accept();
			ObjectChannel c = new ObjectChannel(s.getOutputStream(), s.getInputStream());
			outer.connection = new ComProxy(c,targetClass);
		} catch (IOException e) {
			ComServer.logger.debug("COM socket",e);
		}
	}
}
