/*
 * Sorts MatlabRelease objects by matlabVersion, highest first, by negating the natural comparison;
 * compare casts both arguments to MatlabRelease.
 */
package jaltalio;

import java.util.Comparator;

final class DescendingComparator implements Comparator {
    public int compareReversed(MatlabRelease lhs, MatlabRelease rhs) {
        return -lhs.matlabVersion.compareTo(rhs.matlabVersion);
    }

    @Override
    public int compare(Object lhs, Object rhs) {
        return compareReversed((MatlabRelease) lhs, (MatlabRelease) rhs);
    }
}
