package jaltalio;

import com.garravik.module.matlab.eng.MatlabEngineException2;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import lombok.SneakyThrows;

import org.apache.log4j.Logger;

/**
 * Evaluator bound to one Connection, adding a root folder, a variable registry and version checks.
 */
public class MatlabConnectionSession extends Evaluator {
	
	protected final static Logger logger = Logger.getLogger(MatlabConnectionSession.class);
	
	/**
	 * Keyed by base name; getVariables returns this map itself, not a copy.
	 */
	protected final Map<String, Variable> variables = new HashMap<String,Variable>();

	private final Connection connection;
	private final File root;
	/**
	 * Set only by dispose and never reset.
	 */
	private boolean disposed = false;
	
	/**
	 * Starts running a new MATLAB session in the given connection.
	 * @param connection A connection to an open MATLAB instance
	 * @param root The "root" folder of the connected MATLAB instance
	 * @throws MatlabEngineException2 if the connection cannot be started
	 */
	public MatlabConnectionSession(Connection connection, File root) throws MatlabEngineException2 {
		// The Evaluator receives the same connection this class keeps, so both use one connection.
		super(connection);
		this.connection = connection;
		this.root = root;
		// Starts the connection during construction, so a failed start means no session is
		// created.
		connection.start();
	}

	public File getRoot() {
		return root;
	}

	public void dispose() {
		// If the connection's dispose throws, disposed stays false.
		connection.dispose();
		// Marks the session disposed after the connection's dispose call returns.
		this.disposed = true;
	}

	public boolean isDisposed() {
		return this.disposed;
	}

	@SneakyThrows
	public void runStartupCommand(String startupCmd) {
		// Null and empty commands are both logged as not specified and skipped.
		logger.info("evalString startupCmd: " + (startupCmd == null || startupCmd.equals("") ? "<not specified>" : startupCmd));
		if (startupCmd != null && !startupCmd.equals("")) {
			try {
				evalCommand(startupCmd);
				
				// A warning is only logged; the startup command still counts as run and nothing is
				// thrown.
				String lastWarn = getLastWarning();
				if (lastWarn != null)
					logger.warn("Warning found while running MATLAB startup command string: " + lastWarn);
				else
					logger.info("MATLAB startup command string ran successfully.");
			} catch (EvalException e) {
				// The checked EvalException is wrapped in WrappedMatlabException before it is
				// rethrown.
				throw new WrappedMatlabException(e);
			}
		}
	}

	public void putVariable(String var, int size, long checksum) {
		String baseName = MatlabStrings.getBaseName(var);
		// Keyed by base name, so two names with the same base replace each other's entry.
		variables.put(baseName, new Variable(baseName, size, checksum));
	}

	public void removeVariable(String var) {
		// Reduces the key to its base name, as putVariable does.
		variables.remove(MatlabStrings.getBaseName(var));
	}

	public Map<String, Variable> getVariables() {
		return variables;
	}
	
	protected String getLastWarning() {
		return connection.getLastWarning();
	}

	/**
	 * Checks whether the connected MATLAB version is at least as new as the given version.
	 * @param ver The version to compare against
	 * @return True if the connected MATLAB version is greater than or equal to the given version.
	 */
	public boolean isVersionAtLeast(MatlabVersion ver) {
		// Fails with NullPointerException if called before the connection has read a version.
		return getVersion().isAtLeast(ver);
	}
	
	/**
	 * The exact opposite of isVersionAtLeast, so an equal version gives false.
	 */
	public boolean isVersionBefore(MatlabVersion ver) {
		return !isVersionAtLeast(ver);
	}
	
	/**
	 * Read from the connection on every call; nothing is cached here.
	 */
	public MatlabVersion getVersion() {
		return connection.getVersion();
	}
}
