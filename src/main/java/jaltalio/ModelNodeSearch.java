package jaltalio;

public class ModelNodeSearch extends RecursiveSearch {

	public ModelNodeSearch(FilterAcceptor predicate) {
		super(predicate);
	}

	/**
	 * @return children of p_mergeNode, i.e. from the model tree all children of
	 *         node to check recursively for matching p_mergeNode
	 */
	public MergeNode2[] childrenOf(MergeNode2 p_mergeNode) {

		// Recursion descends into the model tree children of the node.
		return p_mergeNode.getChildren();
	}

	/**
	 * @return children of given MergeNode2, i.e. from the model tree all children
	 *         of node to check recursively for matching given MergeNode2
	 */
	@Override
	public Object[] getChildren(Object p_object) {
		return childrenOf((MergeNode2) p_object);
	}
}
