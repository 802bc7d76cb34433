package jaltalio;

/**
 * Selects nodes of the difference tree.
 */
interface NodePredicate {
	/**
	 * Returns true when the node belongs to the selection.
	 */
	boolean accepts(MergeNode2 node);
}
