package jaltalio;

/**
 * The Simulink version of a model file cannot be found or read.
 */
public class ModelVersionException extends Exception {

    public ModelVersionException(String message) {
        super(message);
    }

    /**
     * The message is taken from the cause's toString, or is null when the cause is null.
     */
    public ModelVersionException(Throwable cause) {
        super(cause);
    }
}
