package jaltalio;

import com.garravik.module.matlab.eng.MatlabEngineException2;

/**
 * An exception thrown by {@link MatlabStrings} when trying to parse some result
 * given by Matlab.
 */
@SuppressWarnings("serial")
public class ResultParseException extends MatlabEngineException2 {
    /**
     * Raised when MATLAB output does not have the expected boolean or integer form.
     */
    public ResultParseException() {}

    public ResultParseException(String message, Throwable cause) {
        super(message, cause);
    }

    public ResultParseException(String message) {
        super(message);
    }

}
