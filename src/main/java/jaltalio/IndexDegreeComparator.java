/*
 * Orders index-degree pairs by ascending degree; sortByDegree reads the sorted array from the end
 * to put the highest degrees first.
 */
package jaltalio;

import java.util.Comparator;

class IndexDegreeComparator implements Comparator {

    public IndexDegreeComparator() {
    }

    public int compare(Object obj1, Object obj2) {
	return compareDegrees((IndexDegree) obj1, (IndexDegree) obj2);
    }

    public int compareDegrees(IndexDegree p1, IndexDegree p2) {
	Integer a = new Integer(p1.getDegree());
	Integer b = new Integer(p2.getDegree());
	return a.compareTo(b);
    }

}
