package jaltalio;

import com.garravik.module.matlab.eng.MatlabEngineException2;

/**
 * An exception class representing the failure of the MATLAB session to
 * interpret a result as one of the supported return types.
 */
@SuppressWarnings("serial")
public class UnsupportedTypeException extends MatlabEngineException2 {
    /**
     * Name of the variable whose type is not char, numeric or logical.
     */
    private final String expression;

    public UnsupportedTypeException(String expression) {
        super();
        this.expression = expression;
    }
}
