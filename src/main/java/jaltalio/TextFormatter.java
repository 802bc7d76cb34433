package jaltalio;

/**
 * Formats model texts (names, labels) for one-line display.
 */
public final class TextFormatter {

    private TextFormatter() {
    }

    /**
     * Line breaks and tabs become single spaces.
     */
    public static String format(String text) {
        if (text == null) {
            return null;
        }
        // "\r\n" is replaced first, so a CRLF line break gives one space, not two.
        return text.replace("\r\n", " ").replace('\r', ' ').replace('\n', ' ').replace('\t', ' ');
    }
}
