package jaltalio;

import com.garravik.module.matlab.eng.MatlabEngineException2;

/**
 * A connection to a MATLAB instance that can be used to evaluate MATLAB commands.
 */
public interface Connection extends EvalTarget {
	
	/**
	 * Gets the version of MATLAB associated with this connection.
	 * @return The version of the connected MATLAB application
	 */
	MatlabVersion getVersion();

    /**
     * Starts the MATLAB connection by launching a MATLAB app.
     * @throws MatlabEngineException2 if the connection cannot be started
     */
	void start() throws MatlabEngineException2;

	/**
	 * Shuts down the MATLAB connection.
	 */
	void dispose();

	/**
	 * Returns the previous echo setting, so a caller can restore it.
	 */
	public boolean isEchoEnabled();

	public boolean setEchoEnabled(boolean val);

	public String getLastWarning();
}
