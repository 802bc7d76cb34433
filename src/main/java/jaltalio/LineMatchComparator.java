/*
 * Orders line matches best first for conflict removal, by the same rule used for cell matches.
 */
package jaltalio;

import java.util.Comparator;

class LineMatchComparator implements Comparator {
    final LineMatchSet owner;
    
    LineMatchComparator(LineMatchSet owner) {
        this.owner = owner;
    }

    public int compareBySimilarity(LineMatch m1, LineMatch m2) {
        return -rank(m1, m2);
    }

    /**
     * Returns 1 when m1 ranks higher. Greater similarity wins, then the smaller gap between its
     * two column indices, so at 0.9 each, columns 3-3 beat columns 3-6. A null is a tie.
     */
    private int rank(LineMatch m1, LineMatch m2) {
        int r = 0;
        if (m1 == null || m2 == null) {
            r = 0;
        } else if (m1.getSimilarity() < m2.getSimilarity()) {
            r = -1;
        } else if (m1.getSimilarity() > m2.getSimilarity()) {
            r = 1;
        } else {
            int dist1 = Math.abs(m1.getLeft().getIndex() - m1.getRight().getIndex());
            int dist2 = Math.abs(m2.getLeft().getIndex() - m2.getRight().getIndex());
            if (dist1 < dist2) {
                r = 1;
            } else if (dist1 > dist2) {
                r = -1;
            } else {
                r = 0;
            }
        }
        return r;
    }

    public int compare(Object o1, Object o2) {
        return compareBySimilarity((LineMatch)o1, (LineMatch)o2);
    }
}
