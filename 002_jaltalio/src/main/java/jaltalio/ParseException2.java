package jaltalio;

/**
 * Reports malformed input for tokenizing and parsing.
 */
public class ParseException2 extends Exception {
    public ParseException2(String message) {
        super(message);
    }
}
