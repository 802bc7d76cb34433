package jaltalio;

/**
 * A position in a list of candidate matches with the number of other candidates it conflicts
 * with.
 */
class IndexDegree {

    private final int index;
    private final int degree;

    /**
     * Both values are stored as given; no range is checked.
     */
    IndexDegree(int index, int degree) {
	this.index = index;
	this.degree = degree;
    }

    public int getIndex() {
	return index;
    }

    public int getDegree() {
	return degree;
    }
}
