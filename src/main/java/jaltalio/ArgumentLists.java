/*
 * Checks and strips comma separators in parsed lists of expressions, and turns expressions into
 * values. extractValues demands a strict value, comma, value alternation. dropCommas allows
 * adjacent values and rejects only misplaced commas. toValues maps each expression through its own
 * toValue.
 */
package jaltalio;

import java.util.ArrayList;
import java.util.List;

public class ArgumentLists
{
    // lists items that are logically values
    public static Expression[] extractValues(Expression[] elements) throws ParseException2
    {
        // An empty list is returned as the same array instead of being rejected.
        if (elements.length == 0)
        {
            return elements;
        }
        // Alternation needs an odd length: n values need n-1 commas, which makes 2n-1 elements.
        if (elements.length % 2 == 0)
        {
            throw new ParseException2("list is not comma separated");
        }
        // Only odd positions are tested for commas; even positions are taken as values.
        for (int i = 1; i < elements.length; i += 2)
        {
            if (!(elements[i] instanceof CommaOperator))
            {
                throw new ParseException2("missing comma");
            }
        }
        // For a , b , c (length 5) this gives (5+1)/2 = 3 slots, filled from indexes 0, 2 and 4.
        Expression[] result = new Expression[(elements.length + 1)/2];
        for (int i = 0; i < result.length; i += 1)
        {
            result[i] = elements[2*i];
        }
        return result;
    }
    
    // removes comma operators from array of nodes
    public static Expression[] dropCommas(Expression[] elements) throws ParseException2
    {
        if (elements.length == 0)
        {
            return elements;
        }
        if (elements[0] instanceof CommaOperator)
        {
            throw new ParseException2("list starts with comma");
        }
        if (elements[elements.length - 1] instanceof CommaOperator)
        {
            throw new ParseException2("list ends with comma");
        }
        // Values with no comma between them pass through, so a b , c becomes a b c.
        List result = new ArrayList();
        boolean wasComma = false;
        for (Expression element : elements)
        {
            if (element instanceof CommaOperator)
            {
                if (wasComma)
                {
                    throw new ParseException2("two commas in a row");
                }
                wasComma = true;
                continue;
            }
            else
            {
                wasComma = false;
            }
            result.add(element);
        }
        return (Expression[]) result.toArray(new Expression[result.size()]);
    }
        
    /**
     * The result keeps the input's order and length.
     */
    public static AbstractValue[] toValues(Expression[] children)
    {
        AbstractValue[] result = new AbstractValue[children.length];
        for (int i = 0; i < result.length; i += 1)
        {
            result[i] = children[i].toValue();
        }
        return result;
    }
}
