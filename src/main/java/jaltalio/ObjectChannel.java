/*
 * Sends and receives one object at a time over a pair of byte streams, flushing after each send; a
 * ComException that arrives is thrown by receive instead of returned.
 */
package jaltalio;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.Serializable;

/**
 * Send and receive Serializable java objects, using two streams.
 */
public class ObjectChannel {
	private ObjectOutputStream out;
	private ObjectInputStream in;
	
	public ObjectChannel(OutputStream out, InputStream in) throws IOException {
		this.out = new ObjectOutputStream(new BufferedOutputStream(out));
		// The header goes out before the input side opens, since ObjectInputStream blocks until it
		// reads the peer's header.
		this.out.flush();
		this.in = new ObjectInputStream(new BufferedInputStream(in));
	}
	
	public void send(Serializable s) throws IOException {
		out.writeObject(s);
		out.flush();
	}
	
	public Object receive() throws IOException, ClassNotFoundException, ComException {
		Object x = in.readObject();
		if (x instanceof ComException) {
			throw (ComException)x;
		}
		return x;
	}
}
