package jaltalio;

import com.garravik.module.util.WeakIntern;

/**************************************************************************************************
 * String pool implementation.  See full explanation in WeakIntern JavaDoc.
 *************************************************************************************************/
public class StringPool
{
    //----------------------------------- PRIVATE FIELDS ----------------------------------------//

    // String pool for SimMerge.
    private static WeakIntern pool = new WeakIntern();

    // Pool statistics.
    private static int hits = 0;
    private static int dups = 0;
    private static int gets = 0;
    private static int bytesSaved = 0;
    private static int peakSize = 0;

    //----------------------------------- STATIC METHODS ----------------------------------------//

    /**
     * Returns the canonical string equal to the given string.  The incoming string may or
     * may not be the canonical version of the string.  If not, the incoming string is added
     * to the pool and is returned.  The pool may make no guarantees about the canonical version
     * if the incoming string has already been garbage collected.
     */
    public static String intern(String value)
    {
        gets++;
        int start = pool.size();
        String poolValue = (String) pool.intern(value);
        int end = pool.size();
        // An unchanged size means a hit or a duplicate; but if one entry was collected while
        // another was added, the size is also unchanged and the call is still counted.
        if (start == end)
        {
            // The pool did not change that means that the instance was already in the
            // pool or previous values were garbage collected. Instance check to see
            // which and update stats.
            if (poolValue == value)
            {
                dups++;
            }
            else
            {
                hits++;
                // Estimated saving is 2 bytes per char plus 24 bytes of overhead; for example, a
                // 10-character string saves 44 bytes.
                bytesSaved += poolValue.length() * 2 + 24;
            }
        }
        else if (start > peakSize)
        {
            peakSize = start;
        }
        return poolValue;
    }

    /**
     * Report stats of pool use.
     */
    public static String getStats()
    {
        StringBuilder stats = new StringBuilder();
        stats.append("StringPool stats: ");
        stats.append(gets);
        stats.append(" gets, ");
        stats.append(hits);
        stats.append(" hits, ");
        stats.append(dups);
        stats.append(" dups");
        stats.append("; total of ");
        stats.append(bytesSaved);
        stats.append(" bytes saved and ");
        // The pool size is reported as 8 bytes per entry, an estimate for the references only.
        stats.append(peakSize * 8);
        stats.append(" bytes in pool");
        return stats.toString();
    }
}
