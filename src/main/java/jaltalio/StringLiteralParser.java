/*
 * Converts a literal into its string value. The literal can be single-quoted text with doubled
 * quotes, a char(n) call giving one character, or a bracketed list of these that is concatenated.
 * unquote accepts the result only when the value spans the whole input and otherwise yields null.
 */
package jaltalio;

public class StringLiteralParser
{

    private final String source;
    /**
     * Cursor shared by the recursive readValue calls; unquote compares its final value with the
     * last index.
     */
    private int pos = 0;
    
    public static String unquote(String source)
    {
        StringLiteralParser p = new StringLiteralParser(source);
        // For 'ab' cd the value ends at index 3, short of the last index 6, so null is returned.
        String value = p.readValue();
        // the value must take up the whole text
        return (value != null && p.pos == source.length() - 1) ? value : null;
    }
    
    private StringLiteralParser(String source)
    {
        this.source = source;
    }
    
    // On success the position is left on the last character of the value
    private String readValue()
    {
        StringBuilder b;
        int code;
        if (pos < source.length() && source.charAt(pos) == '[')
        {
            b = new StringBuilder();
            // Spaces between items are skipped, and any other character starts a nested value, so
            // [ 'a' char(98) ] yields ab.
            while (++pos < source.length())
            {
                char ch = source.charAt(pos);
                if (ch == ']')
                {
                    return b.toString();
                }
                if (ch != ' ')
                {
                    // read a nested value; a failure fails the whole array
                    String value = readValue();
                    if (value == null)
                    {
                        return null;
                    }
                    b.append(value);
                }
            }
            // The input ended before the closing bracket.
            return null;
        }
        if (pos < source.length() && source.charAt(pos) == '\'')
        {
            b = new StringBuilder();
            while (++pos < source.length())
            {
                char ch = source.charAt(pos);
                if (ch == '\'')
                {
                    // a doubled quote stands for a single quote
                    if (pos + 1 < source.length() && source.charAt(pos + 1) == '\'')
                    {
                        b.append('\'');
                        pos += 1;
                        continue;
                    }
                    // The value ends on its closing quote: 'it''s' gives it's.
                    return b.toString();
                }
                b.append(ch);
            }
        }
        else if (pos + 4 < source.length() && source.substring(pos, pos + 5).equals("char("))
        {
            b = new StringBuilder();
            // Skips the five characters of char( and collects everything up to the closing
            // parenthesis as the code.
            pos += 5;
            while (pos < source.length())
            {
                char ch = source.charAt(pos);
                if (ch == ')')
                {
                    try
                    {
                        code = Integer.parseInt(b.toString());
                    }
                    catch (NumberFormatException e)
                    {
                        return null;
                    }
                    // Codes from 0 to 65535 fit one char, so char(65) gives A; other numbers and
                    // non-integers such as char(x) fail.
                    if (0 <= code && code <= 0xFFFF)
                    {
                        return String.valueOf((char) code);
                    }
                    else
                    {
                        return null;
                    }
                }
                b.append(ch);
                pos += 1; // consume
            } // end of loop reading inside char( )
        }
        // Reached for an unterminated quote, an unterminated char( call, or text that starts none
        // of the three forms.
        return null;
    }
}
