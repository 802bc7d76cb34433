/*
 * Orders strings by case-sensitive String.compareTo, with nulls sorted last by the inherited
 * compare.
 */
package jaltalio;

/******************************************************************************
 * String comparison that sorts case sensitively.
 *****************************************************************************/

final class CaseSensitiveComparator extends AbstractNullSafeComparator
{
        protected int compareStrings(String a, String b)
        {
            // Compares by char value, so "Z" (90) sorts before "a" (97).
            return a.compareTo(b);
        }
        @Override
        protected int compareNonNull(Object a, Object b)
        {
            return compareStrings((String)a, (String)b);
        }
}
