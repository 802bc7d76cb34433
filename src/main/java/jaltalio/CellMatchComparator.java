/*
 * Orders cell matches best first, so that conflict removal keeps the strongest pairings.
 */
package jaltalio;

import java.util.Comparator;

class CellMatchComparator implements Comparator {
    final CellMatchSet owner;
    
    CellMatchComparator(CellMatchSet owner) {
        this.owner = owner;
    }

    /**
     * Negating rank makes ascending sorts put the best match first.
     */
    public int compareBySimilarity(CellMatch m1, CellMatch m2) {
        return -rank(m1, m2);
    }

    /**
     * Returns 1 when m1 ranks higher. Greater similarity wins, and on equal scores the pair with
     * the smaller gap between its row indices wins, so at 0.8 each, rows 2-2 beat rows 2-5. A null
     * on either side is a tie.
     */
    private int rank(CellMatch m1, CellMatch m2) {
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
        return compareBySimilarity((CellMatch)o1, (CellMatch)o2);
    }
}
