package jaltalio;

/**
 * Failure opening or reading a model.
 */
public class ModelException extends Exception {

    public ModelException() {
    }

    public ModelException(String message) {
        super(message);
    }

    public ModelException(Throwable cause) {
        super(cause);
    }

    public ModelException(String message, Throwable cause) {
        super(message, cause);
    }
}
