/*
 * Orders MatlabVersion values by their own compareTo, placing null before any non-null value and
 * treating two nulls as equal. Arguments of other types fail on the cast.
 */
package jaltalio;

import java.util.Comparator;

class VersionComparator implements Comparator {

    private static final NullsFirstComparator nullsFirst =
            new NullsFirstComparator();

    public int compareVersions(MatlabVersion v0, MatlabVersion v1) {
        if (v0 == null || v1 == null) {
            return nullsFirst.compare(v0,v1);
        } else {
            return v0.compareTo(v1);
        }
    }

    public int compare(Object o0, Object o1) {
        return compareVersions((MatlabVersion) o0, (MatlabVersion) o1);
    }
}
