/*
 * Pairs a column of the old table with a column of the new table, plus its score. Equality,
 * hashing and conflict checks use only the two column indices, never the score.
 */
package jaltalio;

public class LineMatch {
    private final MaskRow left;
    private final MaskRow right;
    private final float similarity;
    
    public LineMatch(MaskRow left, MaskRow right, float similarity) {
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
    
    public boolean equals(Object o) {
        if (!(o instanceof LineMatch)) {
            return false;
        } else {
            LineMatch other = (LineMatch)o;
            return left.getIndex() == other.getLeft().getIndex() && right.getIndex() == other.getRight().getIndex();
        }
    }
    
    /**
     * Equal matches give equal hashes because both use only the indices; for example, columns 2
     * and 3 hash to 23.
     */
    public int hashCode() {
        return left.getIndex()*10 + right.getIndex();
    }

    public boolean conflictsWith(LineMatch other) {
        return getLeft().getIndex() == other.getLeft().getIndex() || getRight().getIndex() == other.getRight().getIndex();
    }

    public String toString() {
        return left.toString() + " - " + right.toString(); 
    }
}
