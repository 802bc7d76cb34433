package jaltalio;

import com.garravik.module.matlab.eng.MatlabEngineException2;

/**
 * An exception that's thrown when a Matlab variable is not in the current
 * workspace when it's attempted to be read.
 */
@SuppressWarnings("serial")
public class UnknownVariableException extends MatlabEngineException2 {
    /**
     * Name of the workspace variable that was missing.
     */
    private final String variableName;

    public UnknownVariableException(String variableName) {
        super();
        this.variableName = variableName;
    }
}
