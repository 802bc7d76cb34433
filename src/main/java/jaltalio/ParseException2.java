/*
 * ModelException thrown by MacroTokenizer and Parser when macro input is malformed.
 */
package jaltalio;

public class ParseException2 extends ModelException {
    public ParseException2(String message) {
        super(message);
    }

    public ParseException2(String message, Throwable cause) {
        super(message, cause);
    }
}
