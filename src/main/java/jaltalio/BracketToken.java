/*
 * Token for bracketed text. getText returns it with its delimiters, getValue strips the first and
 * last characters, and it never matches a single character.
 */
package jaltalio;

public class BracketToken implements Token2 {
    private final String text;

    public BracketToken(String text) {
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
        return text.substring(1, text.length() - 1);
    }
}
