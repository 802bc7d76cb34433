/*
 * Pairs an association with a mutable tally; the greedy selection uses it to count how many groups
 * hold that association.
 */
package jaltalio;

class ClusterCount {

    private final Association node;
    Integer count = 0;

    public ClusterCount(Association node, int count) {
	this.node = node;
	this.count = count;
    }

    public Integer getCount() {
	return count;
    }

    public void setCount(int i) {
	this.count = i;
    }

    public Association getNode() {
	return node;
    }

    public String toString() {
	return count + " " + node;
    }

}
