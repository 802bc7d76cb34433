package jaltalio;

import com.garravik.module.matlab.eng.MatlabEngineException2;

/**
 * A model is in a format too old for the MATLAB in use to open (R12 and before).
 */
public class OldModelFormatException extends MatlabEngineException2 {

	/**
	 * The message is passed to MatlabEngineException2 unchanged.
	 */
	public OldModelFormatException(String message) {
		super(message);
	}
}
