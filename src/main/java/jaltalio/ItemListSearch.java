package jaltalio;

import java.util.List;

public class ItemListSearch extends RecursiveSearch {

	public ItemListSearch(FilterAcceptor predicate) {
		super(predicate);
	}

	/**
	 * @return children of given MergeNode, i.e. from the model tree all children to
	 *         check recursively for matching given MergeNode
	 */
	public MergeNode[] childrenOf(MergeNode p) {
		List list = p.getChildren();
		// Copies the children list into a typed array for the recursion.
		return (MergeNode[]) list.toArray(new MergeNode[list.size()]);
	}

	/**
	 * @return children of given Object, i.e. from the model tree all children to
	 *         check recursively for matching given Object
	 */
	@Override
	public Object[] getChildren(Object p_object) {
		MergeNode mergeNode = (MergeNode) p_object;
		return childrenOf(mergeNode);
	}
}
