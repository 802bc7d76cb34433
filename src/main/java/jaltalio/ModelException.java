/*
 * A checked exception offering the four usual constructor forms, each passing its arguments
 * straight to Exception.
 */
package jaltalio;

public class ModelException extends Exception {

    public ModelException() {
        super();
    }

    public ModelException(String message, Throwable cause) {
        super(message, cause);
    }

    public ModelException(String message) {
        super(message);
    }

    public ModelException(Throwable cause) {
        super(cause);
    }

}
