/*
 * Forwards every write to a target stream and also logs each non-blank chunk at a fixed level.
 * redirectStdout and redirectStderr take the current System.out or System.err as the target, so
 * console output continues while the text also goes to the sysout or syserr logger.
 */
package jaltalio;

import java.io.OutputStream;
import java.io.PrintStream;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class LoggingOutputStream extends OutputStream {

    public static void redirectStdout() {
        System.setOut(new PrintStream(new LoggingOutputStream(Logger.getLogger("sysout"), Level.INFO, System.out), true));
    }

    public static void redirectStderr() {
        System.setErr(new PrintStream(new LoggingOutputStream(Logger.getLogger("syserr"), Level.ERROR, System.err), true));
    }

    private final Logger logger;
    private final Level level;
    private final OutputStream target;

    public LoggingOutputStream(Logger logger, Level level, OutputStream target) {
        this.logger = logger;
        this.level = level;
        this.target = target;
    }

    @Override
    public void write(byte[] c) {
        try {
            // The target is written first, so its bytes go out even if logging then throws.
            target.write(c);
            // Decoded with the platform default charset; each call becomes one log entry.
            String str = new String(c);
            if (!str.trim().isEmpty()) {
                logger.log(level, str);
            }
        } catch (Throwable t) {
            // Target IOExceptions surface undeclared; rethrow always throws, so its return value
            // is never used.
            throw rethrow(t);
        }
    }

    @Override
    public void write(byte[] c, int off, int len) {
        try {
            target.write(c, off, len);
            String str = new String(c, off, len);
            if (!str.trim().isEmpty()) {
                logger.log(level, str);
            }
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    @Override
    public void write(int b) {
        try {
            target.write(b);
            // Single-byte writes log each non-blank byte as its own entry.
            String str = String.valueOf(((char)b));
            if (!str.trim().isEmpty()) {
                logger.log(level, str);
            }
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    // Rethrows any throwable, including checked ones, without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
