/*
 * Counts entered elements that are not SystemNode instances. It never stops traversal and ignores
 * leave, so after a full walk getCount gives the number of non-system elements.
 */
package jaltalio;

public class CountingVisitor implements Visitor {

	private int count;

	public CountingVisitor() {
		this.count = 0;
	}

	@Override
	public boolean enter(final ConfigElement element) {
		// not interested in system nodes
		if (!(element instanceof SystemNode)) {
			++this.count;
		}
		return true;
	}

	@Override
	public boolean leave(final ConfigElement element) {
		return true;
	}

	public int getCount() {
		return this.count;
	}

}
