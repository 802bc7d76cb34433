package jaltalio;

import java.util.Comparator;

/**************************************************************************************************
 * Comparators for strings.
 *
 * Provides a set of common null-safe string comparators for convenience.
 *************************************************************************************************/
public class StringComparators
{
    /**
     * String comparator that uses case sensitive value comparisons.
     */
    public static Comparator caseSensitive = new CaseSensitiveComparator();

    /**
     * String comparator that uses case insensitive value comparisons.
     */
    public static Comparator caseInsensitive = new CaseInsensitiveComparator();
    
    /**
     * The system-dependent line separator.
     */
    public static String lineSeparator = System.getProperty("line.separator");
}
