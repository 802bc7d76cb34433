/*
 * Holds an array's items as strings and renders them as text, bracketed and separated by single
 * spaces; getText, getValue and toString give the same text.
 */
package jaltalio;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class ArrayValue implements Token2
{
    List elements = new ArrayList();
    public ArrayValue(String...strings)
    {
        elements.addAll(Arrays.asList(strings));
    }

    @Override
    public boolean matchesChar(int ch)
    {
        return false;
    }

    @Override
    public String getText()
    {
        StringBuilder builder = new StringBuilder();
        builder.append('[');
        Iterator it = elements.iterator();
        while (it.hasNext())
        {
            builder.append((String) it.next());
            builder.append(' ');
        }
        // When empty, only '[' was written, so ']' is appended; otherwise ']' replaces the loop's
        // trailing space, so items 1 and 2 give [1 2].
        if (elements.isEmpty())
        {
            builder.append(']');
        }
        else
        {
            builder.replace(builder.length() - 1, builder.length(), "]");
        }
        return builder.toString();
    }

    @Override
    public String getValue()
    {
        return getText();
    }
    
    @Override
    public String toString()
    {
        return getText();
    }
    
    public void add(String s)
    {
        elements.add(s);
    }

    /**
     * The items read so far of an array that is not closed, for error messages.
     */
    public String toPartialString()
    {
        String text = getText();
        // Drops the closing bracket: [1 2] gives [1 2, and an empty array gives [.
        return text.substring(0, text.length() - 1);
    }

    public List getElements()
    {
        return elements;
    }
}
