/*
 * Orders strings while ignoring case; the inherited compare places nulls after every non-null
 * value and calls compareNonNull only when both arguments are non-null.
 */
package jaltalio;

/**************************************************************************************************
 * String comparisons that ignore case.
 *************************************************************************************************/

final class CaseInsensitiveComparator extends AbstractNullSafeComparator
{
        protected int compareStrings(String a, String b)
        {
            // For example, "abc" and "ABC" compare as 0, so their relative order depends on the
            // sort.
            return a.compareToIgnoreCase(b);
        }
        @Override
        protected int compareNonNull(Object a, Object b)
        {
            return compareStrings((String)a, (String)b);
        }
}
