/*
 * Forwards each line read from the wrapped input stream to the given log4j Logger at the level
 * fixed at construction.
 */
package jaltalio;

import java.io.InputStream;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class LogStreamGobbler extends StreamGobbler {
	private final Logger logger;
	private final Level level;
	
	public LogStreamGobbler(InputStream in, Logger logger, Level level) {
		super(in);
		this.logger=logger;
		this.level=level;
	}

	@Override
	protected void processLine(String x) {
		logger.log(level,x);
	}
}
