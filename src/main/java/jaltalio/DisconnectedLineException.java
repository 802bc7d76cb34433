package jaltalio;

/**
 * A line cannot be displayed because it is not connected at both ends.
 */
public class DisconnectedLineException extends ModelElementException {

    /**
     * The message names the line through describe, so line must not be null.
     */
    public DisconnectedLineException(Line line) {
        super("The line cannot be displayed in Simulink because it is not connected at both ends: "
                + line.describe());
    }
}
