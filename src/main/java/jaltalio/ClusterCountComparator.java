/*
 * Orders cluster counts ascending by count, breaking ties by association score, so the last
 * element has the highest count and then the highest score.
 */
package jaltalio;

import java.util.Comparator;

class ClusterCountComparator implements Comparator {

    public int compare(Object obj1, Object obj2) {
	return compareCounts((ClusterCount) obj1, (ClusterCount) obj2);
    }

    public int compareCounts(ClusterCount cc1, ClusterCount cc2) {
	int result = cc1.getCount().compareTo(cc2.getCount());
	if (result == 0) {
	    result = Float.compare(cc1.getNode().getScore(), cc2.getNode().getScore());
	}
	return result;
    }
}
