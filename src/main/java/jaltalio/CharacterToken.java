/*
 * Token for one Unicode code point. matchesChar compares the argument with that code point, and
 * the text, value and toString all return the same one- or two-char string, two chars being a
 * surrogate pair for supplementary characters.
 */
package jaltalio;

public class CharacterToken implements Token2 {
    public final int codePoint;

    public CharacterToken(int codePoint) {
        this.codePoint = codePoint;
    }

    @Override
    public boolean matchesChar(int index) {
        return index == codePoint;
    }

    @Override
    public String getText() {
        return String.valueOf(Character.toChars(codePoint));
    }

    @Override
    public String getValue() {
        return String.valueOf(Character.toChars(codePoint));
    }
    
    @Override
    public String toString() {
        return String.valueOf(Character.toChars(codePoint));
    }
}
