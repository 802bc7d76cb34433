package jaltalio;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Reads an InputStream line by line and hands each line to {@link #processLine(String)}.
 */
public abstract class StreamGobbler implements Runnable {
	private BufferedReader r;
	private IOException exception = null;
	public StreamGobbler(InputStream in) {
		// Decodes with the platform default charset.
		this.r = new BufferedReader(new InputStreamReader(in));
	}
	/**
	 * Reads until end of stream; a read error stops reading and is kept in exception.
	 */
	public void run() {
		try {
			String x = r.readLine();
			while (x != null) {
				processLine(x);
				x = r.readLine();
			}
		} catch (IOException e) {
			this.exception = e;
		}
	}
	/**
	 * Process a line read from the source stream.
	 * @param x the line read
	 */
	protected abstract void processLine(String x);
}
