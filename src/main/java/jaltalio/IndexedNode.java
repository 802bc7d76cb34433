package jaltalio;

/**
 * Orderable whose priority is the fixed index given at construction.
 */
public abstract class IndexedNode implements Orderable {

	protected final int index;

	public IndexedNode(final int index) {
		this.index = index;
	}

	@Override
	public int getPriority() {
		return this.index;
	}

	/**
	 * The index given at construction: the source line or offset of the node.
	 */
	public int getIndex() {
		return this.index;
	}

}
