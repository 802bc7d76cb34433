/*
 * Orders null before non-null, so compare(null, x) is -1. Two nulls, or any two non-null values,
 * compare as 0.
 */
package jaltalio;

import java.util.Comparator;

class NullsFirstComparator implements Comparator {

    public int compare(Object o1, Object o2) {
        if (o1 == null && o2 == null) {
            return 0;
        } else if (o1 == null && o2 != null) {
            return -1;
        } else if (o1 != null && o2 == null) {
            return 1;
        } else {
            return 0;
        }
    }
}
