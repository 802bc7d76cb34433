/*
 * Pairs a row of the old table with a row of the new table and the score behind the pairing; the
 * identity and conflict checks look only at the two row indices, never at the score.
 */
package jaltalio;

public class CellMatch {
    private final MaskRow left;
    private final MaskRow right;
    private final float similarity;

    public CellMatch(MaskRow left, MaskRow right, float similarity) {
        this.left = left;
        this.right = right;
        this.similarity = similarity;
    }

    public MaskRow getLeft() {
        return left;
    }

    public MaskRow getRight() {
        return right;
    }

    public float getSimilarity() {
        return similarity;
    }

    /**
     * Two matches of the same row pair are equal whatever their scores, so a HashSet keeps only
     * the first one added.
     */
    public boolean equals(Object o) {
        if (!(o instanceof CellMatch)) {
            return false;
        } else {
            CellMatch other = (CellMatch)o;
            return left.getIndex() == other.getLeft().getIndex() && right.getIndex() == other.getRight().getIndex();
        }
    }

    public int hashCode() {
        return left.getIndex()*10 + right.getIndex();
    }

    public boolean conflictsWith(CellMatch other) {
        return left.getIndex() == other.left.getIndex() || right.getIndex() == other.right.getIndex();
    }

    public String toString() {
        return left.toString() + " - " + right.toString(); 
    }
}
