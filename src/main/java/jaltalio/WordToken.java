/*
 * Bare word token. Its text, value and toString are the same unmodified string, and it never
 * matches a single character.
 */
package jaltalio;

public class WordToken implements Token2 {
    private final String text;

    public WordToken(String text) {
        this.text = text;
    }

    @Override
    public boolean matchesChar(int index) {
        return false;
    }

    @Override
    public String getText() {
        return text;
    }

    @Override
    public String getValue() {
        return text;
    }

    @Override
    public String toString() {
        return getText();
    }
}
