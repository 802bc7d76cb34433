package jaltalio;

import com.garravik.module.matlab.eng.MatlabEngineException2;

/**
 * A MATLAB function of the program ran but reported an error through its error message output.
 */
public class MatlabCallException extends MatlabEngineException2 {

	public MatlabCallException(String call, String errorMessage) {
		this(call, null, errorMessage);
	}

	/**
	 * @param call
	 *            the function call as sent to MATLAB
	 * @param result
	 *            the call's result, or null
	 * @param errorMessage
	 *            the error message the function returned
	 */
	public MatlabCallException(String call, String result, String errorMessage) {
		// For example call "f(1)", result "x" and message "bad" give "f(1) ==> x: bad"; with a
		// null result, "f(1): bad".
		super(call + (result == null ? "" : " ==> " + result) + ": " + errorMessage);
	}
}
