/*
 * Collects every line read from the stream, each optionally preceded by a prefix, into an
 * in-memory buffer that toString returns.
 */
package jaltalio;

import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Buffers output in a StringWriter 
 */
public class StringStreamGobbler extends StreamGobbler {
	private final StringWriter sw = new StringWriter();
	private final PrintWriter pw = new PrintWriter(sw);
	private final String prefix;
	
	/** forwards all output into string buffer */
	public StringStreamGobbler(InputStream in) {
		this(in,null);
	}
	
	public StringStreamGobbler(InputStream in,String prefix) {
		super(in);
		this.prefix=prefix;
	}

	@Override
	protected void processLine(String x) {
		if (prefix !=null) {
			pw.print(prefix);
		}
		// println ends each line with the platform line separator, since readLine strips the one
		// in the source.
		pw.println(x);
	}
	
	public String toString() {
		return sw.toString();
	}
}
