/*
 * Classifies a raw value string as an array of numbers or a plain word. A bracketed string whose
 * space-separated pieces all parse as numbers becomes an ArrayValue; anything else becomes a
 * WordToken of the whole string.
 */
package jaltalio;

public class ValueParser
{
    static Token2 parse(String s)
    {
        if (s == null || s.isEmpty())
        {
            return new WordToken("");
        }

        switch (s.charAt(0))
        {
            case '[':
                ArrayValue arrayValue = new ArrayValue();
                // The first and last characters are dropped as the brackets and the rest is split
                // on single spaces; doubled spaces leave empty pieces, which are skipped.
                String[] elements = s.substring(1, s.length() - 1).split(" ");

                for (int i = 0; i < elements.length; i++)
                {
                    if (elements[i].isEmpty())
                    {
                        continue;
                    }

                    // Is each element a valid number?
                    String unqs = elements[i];
                    try
                    {
                        String unq = unqs;
                        // strip a trailing separator before checking the number
                        if (unqs.endsWith(",") || unqs.endsWith(";"))
                        {
                            unq = unqs.substring(0, unqs.length() - 1);
                        }
                        NumberParser.parseNumber(unq);
                    }
                    catch (NumberFormatException nfe)
                    {
                        return new WordToken(s);
                    }
                    // The piece is stored with its separator, so [1, 2] keeps 1, and 2 and renders
                    // back as [1, 2].
                    arrayValue.add(elements[i]);
                }
                return arrayValue;

            default:
                return new WordToken(s);
        }
    }
}
