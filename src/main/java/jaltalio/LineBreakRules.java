package jaltalio;

/**
 * Decides where a long run of text may wrap. One instance follows the text character by
 * character, so it is shared by all spans of one fragment.
 */
public class LineBreakRules {
    /**
     * Characters after which a path or identifier may be broken.
     */
    private static final String BREAK_AFTER = "/\\_.,;:=+-)]}";

    /**
     * Longest run without a break before one is offered anyway.
     */
    private static final int MAX_RUN = 40;

    private int run = 0;
    private char previous = ' ';

    /**
     * Returns true when a break may go before the character c.
     */
    public boolean isBreakOpportunity(char c) {
        boolean result = false;
        if (Character.isWhitespace(c)) {
            run = 0;
        } else if (run > 0 && (BREAK_AFTER.indexOf(previous) >= 0 || run >= MAX_RUN)) {
            result = true;
            // c starts the new run.
            run = 1;
        } else {
            run++;
        }
        previous = c;
        return result;
    }
}
