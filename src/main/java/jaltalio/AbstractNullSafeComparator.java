package jaltalio;

import java.util.Comparator;

/**************************************************************************************************
 * Base class for Comparators to handle null objects.  Nulls sort after all other values.
 *************************************************************************************************/
public abstract class AbstractNullSafeComparator implements Comparator
{
     //----------------------------------- PUBLIC  METHODS----------------------------------------//

     @Override
     public int compare(Object a, Object b)
     {
         // Two nulls are equal, and a null sorts after any non-null value; for example, sorting
         // [null, "b", "a"] gives ["a", "b", null].
         if (a == null)
         {
             if (b == null)
                 return 0;
             return 1;
         }
         if (b == null)
             return -1;

         return compareNonNull(a,b);
     }

     //----------------------------------- PROTECTED METHODS -------------------------------------//

     protected abstract int compareNonNull(Object a, Object b);
}
