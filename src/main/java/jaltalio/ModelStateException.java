package jaltalio;

import com.garravik.module.matlab.eng.MatlabEngineException2;

/**
 * The state of a model in MATLAB (open, dirty) could not be found out.
 */
public class ModelStateException extends MatlabEngineException2 {

	/**
	 * Both constructors pass their arguments straight to MatlabEngineException2.
	 */
	public ModelStateException(String message) {
		super(message);
	}

	public ModelStateException(String message, Throwable cause) {
		super(message, cause);
	}
}
