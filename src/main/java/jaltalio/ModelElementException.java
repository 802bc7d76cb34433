/*
 * MATLAB runtime exception raised when a model element cannot be shown, carrying an optional
 * detail string alongside the message.
 */
package jaltalio;

import com.garravik.module.matlab.eng.MatlabRuntimeException;

/**
 * For a problem with trying to display a model element.
 */
public class ModelElementException extends MatlabRuntimeException {

    private final String detail;

    public ModelElementException(String message) {
        this(message, null);
    }

    public ModelElementException(String message, String detail) {
        super(message);
        this.detail = detail;
    }

    /**
     * True only when the two-argument constructor was given a non-null detail.
     */
    public boolean hasDetail() {
        return detail != null;
    }

    public String getDetail() {
        return detail;
    }

}
