package jaltalio;

import com.garravik.module.matlab.eng.MatlabEngineException2;

/**
 * Interface for subclasses responsible for launching an MATLAB session, or attaching to an existing
 * session.
 */
interface EngineStarter {

	/**
	 * Starts a new engine session or attaches to an existing one as necessary.
	 * 
	 * @throws MatlabEngineException2
	 *             On failure.
	 */
	void start() throws MatlabEngineException2;
}
