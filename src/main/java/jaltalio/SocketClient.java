/*
 * Connects to the given port on localhost and serves method calls for the target on the calling
 * thread until MethodCallHandler returns, then closes the socket; failures are printed, not
 * thrown.
 */
package jaltalio;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;

public class SocketClient implements Runnable {
	private int port;
	private Object target;
	
	public SocketClient(int port, Object target) {
		this.port=port;
		this.target=target;
	}
	
	public void run() {
		try {
			Socket s = new Socket(InetAddress.getByName("localhost"),port);
			ObjectChannel c = 
				new ObjectChannel(
						s.getOutputStream(), 
						s.getInputStream()
				);
			new MethodCallHandler(c, target).run();
			s.close();
		} catch (UnknownHostException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
