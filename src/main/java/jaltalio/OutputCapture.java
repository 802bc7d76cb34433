package jaltalio;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;

import org.apache.log4j.Logger;

/**
 * Reads a stream (the output of a process) to its end on the thread that runs it; toString then
 * gives what was read.
 */
public class OutputCapture implements Runnable {
	private static final Logger log = Logger.getLogger(OutputCapture.class);

	private final InputStream in;
	/**
	 * Writes and toString both lock on this buffer, so another thread can read what has arrived
	 * while the reader still runs.
	 */
	private final ByteArrayOutputStream out = new ByteArrayOutputStream();

	public OutputCapture(InputStream in) {
		this.in = in;
	}

	@Override
	public void run() {
		// Reads blocks until data or end of stream; -1 ends the loop and the stream is closed in
		// the finally block.
		byte[] buffer = new byte[4096];
		try {
			for (int n = in.read(buffer); n != -1; n = in.read(buffer)) {
				synchronized (out) {
					out.write(buffer, 0, n);
				}
			}
		} catch (IOException e) {
			log.warn("Unable to read process output", e);
		} finally {
			try {
				in.close();
			} catch (IOException e) {
				log.debug("Unable to close process output", e);
			}
		}
	}

	@Override
	public String toString() {
		synchronized (out) {
			return new String(out.toByteArray(), Charset.defaultCharset());
		}
	}
}
