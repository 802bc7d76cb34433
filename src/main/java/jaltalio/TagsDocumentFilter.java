/*
 * Strips disallowed characters from text entering the tag field, both on insert and on replace.
 * Filename characters, commas and space characters always pass. '+' and characters of
 * TagField.SUFFIX pass only when the incoming text is a single character, so they can be typed but
 * are dropped from longer pasted text.
 */
package jaltalio;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;

final class TagsDocumentFilter extends DocumentFilter
{
    @Override
    public void insertString(FilterBypass fb, int offset, String string, AttributeSet attr)
                    throws BadLocationException
    {

        super.insertString(fb, offset, filterText(string), attr);
    }

    @Override
    public void replace(FilterBypass fb, int offset, int length, String text, AttributeSet attrs)
                    throws BadLocationException
    {

        super.replace(fb, offset, length, filterText(text), attrs);
    }

    private String filterText(String string)
    {
        boolean singlechar = string.length() == 1;
        StringBuilder sb = new StringBuilder(string);
        for (int i = 0; i < sb.length(); i++)
        {
            char c = sb.charAt(i);
            if (TagUtil.isFilenameChar(c) || c == ',' || Character.isSpaceChar(c))
            {
                continue;
            }
            // A single typed character may also be '+' or a character of the suffix
            if (singlechar && (c == '+' || TagField.SUFFIX.contains(String.valueOf(c))))
            {
                continue;
            }
            // After a removal the next character shifts into slot i, so i-- re-checks that slot.
            // Without it, the second of two rejected characters in a row would be kept.
            sb.replace(i, i + 1, "");
            i--;
        }
        return sb.toString();
    }
}
