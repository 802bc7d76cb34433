/*
 * A quoted string value that holds both its quoted, escaped text and the plain content it stands
 * for. Parsing a token strips the outer quotes and undoes backslash escapes. The factories go the
 * other way, quoting and escaping plain content, with a flag that decides whether tabs stay
 * literal. Display, similarity, equality and hashing all use the plain content, and similarity
 * also accepts PlainValues.
 */
package jaltalio;

import java.text.CharacterIterator;
import java.text.StringCharacterIterator;

import org.apache.log4j.Logger;

public class StringLiteral extends AbstractValue {
    private static final Logger LOGGER = Logger.getLogger(StringLiteral.class);
        /**
         * The unescaped content, while the inherited text keeps the quoted and escaped form.
         */
        protected final String value;
    
    
    /**
     * Parses a quoted token whose contents use backslash escapes.
     */
    public StringLiteral(BracketToken token) {
        super(token.getText());
        // Remove escapes and wrapping quotation marks
        String str = text.substring(1, text.length() - 1);
        CharacterIterator ci = new StringCharacterIterator(str);
        StringBuilder builder = new StringBuilder(text.length());
        // A backslash sets this flag, and the next character consumes it, so the content a\"b
        // yields a"b. A backslash at the very end is dropped.
        boolean escape = false;
        for (char c = ci.first(); c != CharacterIterator.DONE; c = ci.next()) {
            if (escape) {
                switch (c) {
                    case 'n':
                        builder.append('\n');
                        break;
                    case 'r':
                        builder.append('\r');
                        break;
                    case 't':
                        builder.append('\t');
                        break;
                    case '"':
                    case '\\':
                        builder.append(c);
                        break;
                    // An unknown escape keeps its character and drops the backslash, so \q becomes
                    // q.
                    default:
                        LOGGER.warn("Unknown escape sequence \\" + c + " - ignoring");
                        builder.append(c);
                        break;
                }
                escape = false;
            } else if (c == '\\') {
                escape = true;
            } else {
                builder.append(c);
            }
        }
        // The parsed content is stored after normalization, whereas the factory constructor stores
        // its input as given.
        value = TextHelper.normalize(builder.toString());
    }

    /** Return a StringLiteral from text in source format; tabs are
     * kept as they are in the quoted text.
     */
    public static StringLiteral fromSourceText(String s) {
        return new StringLiteral(s, true);
    }

    /** Return a StringLiteral from plain text; tabs are escaped in the
     * quoted text.
     */
    public static StringLiteral fromPlainText(String s) {
        return new StringLiteral(s, false);
    }

    protected StringLiteral(String str, boolean sourceFormat) {
        // The quoted form is derived from the content, so the content and the inherited text
        // always agree.
        super(escapeAndQuote(str, sourceFormat));
        value = str;
    }

    /**
     * Newlines, carriage returns, quotes and backslashes are always escaped, which the parsing
     * constructor reverses. For content a, tab, "b, plain mode gives "a\t\"b", while source mode
     * keeps the tab as a raw character.
     */
    private static String escapeAndQuote(String str, boolean sourceFormat) {
        CharacterIterator ci = new StringCharacterIterator(str);
        StringBuilder builder = new StringBuilder(str.length() + 5);
        builder.append("\"");
        for (char c = ci.first(); c != CharacterIterator.DONE; c = ci.next()) {
            switch (c) {
                case '\n':
                    builder.append("\\n");
                    break;
                case '\r':
                    builder.append("\\r");
                    break;
                case '\t':
                    if (sourceFormat) {
                        // Tabs stay literal in source format
                        builder.append(c);
                    } else {
                        builder.append("\\t");
                    }
                    break;
                case '"':
                case '\\':
                    builder.append('\\').append(c);
                    break;
                default:
                    builder.append(c);
                    break;
            }
        }
        builder.append("\"");
        return builder.toString();
    }

    @Override
    public String toDisplayString() {
        return value;
    }
    
    @Override
    public boolean isComparableWith(Value other) {
        // Compare with both literal StringLiterals and other simple values
        return (other instanceof StringLiteral) || (other instanceof PlainValue);
    }

    @Override
    public float similarity(Value other, MatchMode mode) {
        // The unescaped content is compared with the other's display string, which for a
        // PlainValue is its raw text.
        return stringSimilarity(this.value, ((AbstractValue) other).toDisplayString(), mode);
    }

    @Override
    public String toString() {
        return toDisplayString();
    }

    @Override
    public int hashCode() {
        return value.hashCode();
    }

    @Override
    public boolean equals(Object o) {
        // The exact class is required, so an instance of a subclass never equals a plain
        // StringLiteral.
        if (o == null || !getClass().equals(o.getClass())) {
            return false;
        }
        StringLiteral other = (StringLiteral) o;
        return this.value.equals(other.value);
    }

}
