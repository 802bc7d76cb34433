package jaltalio;

import com.garravik.module.matlab.eng.MatlabEngineException2;

/**
 * A warning that a MATLAB function of the program returned; only logged.
 */
public class MatlabWarning extends MatlabEngineException2 {

	public MatlabWarning(String call, String result, String warning) {
		// With call f(x), result 0 and warning w, the message is "f(x) ==> 0: w". A null result
		// drops the arrow part.
		super(call + (result == null ? "" : " ==> " + result) + ": " + warning);
	}
}
