/*
 * Gathers validation messages and three flags that start true; ValidationChecker clears a flag
 * when an error of the matching scope is added.
 */
package jaltalio;

import java.util.ArrayList;

public class ValidationResult {

    boolean fileValid = true;

    boolean valid = true;

    boolean subsystemValid = true;

    ArrayList messages = new ArrayList();

    public boolean isFileValid() {
        return this.fileValid;
    }

    public boolean isValid() {
        return this.valid;
    }

    public boolean hasMessages() {
        return messages.size() > 0;
    }

    /**
     * Returns the earliest message added, or null when none have been added.
     */
    public ValidationMessage getFirstResult() {
        if (messages.size() > 0) {
            return (ValidationMessage) messages.get(0);
        } else {
            return null;
        }
    }
}
