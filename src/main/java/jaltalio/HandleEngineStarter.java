package jaltalio;

import com.garravik.module.matlab.eng.MatlabEngineException2;
import com.garravik.module.matlab.eng.SocketMatlabEngine;

/**
 * {@link EngineStarter} that creates a {@link SocketMatlabEngine} instance.
 */
class HandleEngineStarter implements EngineStarter {

	/**
	 * The number passed to the constructor.
	 */
	private final int engineId;

	/**
	 * The session to start.
	 */
	final MatlabSession2 session;

	/**
	 * The engine is only connected when start() runs.
	 */
	HandleEngineStarter(MatlabSession2 session, int engineId) {
		this.session = session;
		this.engineId = engineId;
	}

	@Override
	public void start() throws MatlabEngineException2 {

		// Connect to the engine with the given ID
		this.session.engine = new SocketMatlabEngine(this.engineId);
	}
}
