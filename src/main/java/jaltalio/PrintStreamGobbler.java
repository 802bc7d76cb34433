package jaltalio;

import java.io.InputStream;
import java.io.PrintStream;

import org.apache.log4j.Logger;

/**
 * pipes an input stream to an output stream, while logging contents to a Logger as well.
 */
public class PrintStreamGobbler extends StreamGobbler {
	private static final Logger logger = Logger.getLogger(PrintStreamGobbler.class);
	
	/**
	 * If not null, gobbling will cause output to be forwarded to stream parameter.
	 */
	private final PrintStream stream;
	
	/**
	 * Prefix to print on each line before forwarding to output. 
	 */
	private String prefix=null;

	private Logger customLogger=null;
	
	/** forwards all output to the stream, if not null, and to the logger at INFO level. */
	public PrintStreamGobbler(InputStream in, PrintStream out) {
		super(in);
		this.stream=out;
	}
	
	public PrintStreamGobbler(InputStream in, PrintStream out, String prefix, Logger customLogger) {
		this(in,out);
		setPrefix(prefix);
		setCustomLogger(customLogger);
	}
	
	public void setPrefix(String prefix) { 
		this.prefix=prefix;
	}
	
	public void setCustomLogger(Logger l) { 
		this.customLogger=l;
	}
	
	@Override
	protected void processLine(String x) {
		// The prefix goes on both the forwarded line and the logged one.
		String line = prefix!=null ? prefix+x : x;
		if (stream!=null) {
			stream.println(line);
		}
		// customLogger replaces the class logger when set; lines are logged at INFO either way.
		Logger chosenLogger=logger;
		if (customLogger!=null) {
			chosenLogger=customLogger;
		}
		chosenLogger.info(line);
	}

}
