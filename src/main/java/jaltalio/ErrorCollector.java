package jaltalio;

import java.util.ArrayList;
import java.util.List;

/**
 * Gathers the errors of a check so that they are reported together.
 */
public class ErrorCollector {
    private final List<Exception> errors = new ArrayList<Exception>();

    public void add(Exception error) {
        errors.add(error);
    }

    public List<Exception> getErrors() {
        // This is the live list, not a copy; changes to it show in getMessage.
        return errors;
    }

    /**
     * The messages of all errors, one a line.
     */
    public String getMessage() {
        StringBuilder builder = new StringBuilder();
        for (Exception error : errors) {
            // Each message is preceded by '\n', so non-empty text starts with a newline; a null
            // message appears as "null".
            builder.append('\n').append(error.getMessage());
        }
        return builder.toString();
    }
}
