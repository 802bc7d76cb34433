/*
 * Orders ProductVersion entries by their versions through VersionComparator. A null entry sorts
 * before a non-null one, and two null entries compare as equal.
 */
package jaltalio;

import java.util.Comparator;

class ReleaseEntryComparator implements Comparator {

    private static final VersionComparator versionComparator =
            new VersionComparator();
    private static final NullsFirstComparator nullsFirst =
            new NullsFirstComparator();

    public int compareEntries(ProductVersion rv0, ProductVersion rv1) {
        if (rv0 == null || rv1 == null) {
            return nullsFirst.compare(rv0,rv1);
        } else {
            return versionComparator.compareVersions(rv0.getVersion(),rv1.getVersion());
        }
    }

    public int compare(Object o0, Object o1) {
        // Arguments that are not ProductVersion fail with ClassCastException.
        return compareEntries((ProductVersion) o0, (ProductVersion) o1);
    }
}
