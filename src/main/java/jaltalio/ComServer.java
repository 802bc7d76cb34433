package jaltalio;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;

import org.apache.log4j.Logger;

/**
 * Accepts a connection from a client process, and invokes methods remotely on it.
 */
public class ComServer {
	static final Logger logger = Logger.getLogger(ComServer.class);
	
	ServerSocket serverSocket=null;
	/**
	 * Set by AcceptTask on the accept thread; null until a client has connected.
	 */
	ComProxy connection=null;
	private Thread thread =null;
	
	public ComServer(Class cls, int port) throws IOException {
		// Backlog of 1 and bound to localhost only, so a single local client process is expected.
		serverSocket = new ServerSocket(port, 1, InetAddress.getByName("localhost"));
		// Accepting runs on its own thread so the constructor returns while the client process
		// starts.
		thread = new Thread(new AcceptTask(this, cls));
		thread.start();
	}
	
	
	/**
	 * @return port that the server socket is listening on,
	 * or -1 if the server socket isn't open.
	 */
	public int getPort() {
		if (serverSocket!=null) {
			return serverSocket.getLocalPort();
		} else {
			return -1;
		}
	}
	
	/**
	 * Blocks until the client process completes the socket connection, or the timeout occurs.
	 * @return true if the timeout elapsed while waiting, false otherwise.
	 */
	public boolean waitForConnection() {
		// Waits about 10 seconds in total; join is repeated after an interrupt until that time is
		// used up.
		long waitTimeMs = 10000;
		long st = System.currentTimeMillis();
		while (thread.isAlive() && (System.currentTimeMillis()-st)<waitTimeMs ) {
			try {
				thread.join(waitTimeMs);
			} catch (InterruptedException e) {
			}
		}
		return (System.currentTimeMillis()-st) >= waitTimeMs;
	}
	
	/**
	 * @return a proxy object via which one can execute method() calls in the client process.
	 */
	public ComProxy getConnection() {
		return connection;
	}
	
	/**
	 * Closes the server socket and disposes the connection, if any.
	 */
	public void shutdown() {
        try {
			// Closing the socket also makes a pending accept() on the accept thread fail.
			serverSocket.close();
		} catch (IOException e) {
			logger.warn("forcibly closing COM socket",e);
		}
        try {
        	if (connection!=null) {
        		connection.dispose();
        	}
		} catch (ComException ex) {
			logger.warn("forcibly stopping COM process",ex);
		}
	}
}
