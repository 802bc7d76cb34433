package jaltalio;

/**
 * Visitor object passed to <code>NodeWalker</code> to perform some processing on each node.
 * 
 * @see NodeWalker
 * @see DiffNodes
 */
public interface NodeVisitor2 {
	/**
	 * Visitor callback called by <code>NodeWalker</code> before processing any children of the
	 * given <code>MergeNode2</code>.
	 * <p>
	 * If a false value is returned by this method, the processing of the children nodes will halt,
	 * as well as the call to <code>leaveNode()</code>, essentially dropping out of the tree walk
	 * entirely.
	 * </p>
	 * 
	 * @param node
	 *            Node the visitor is visiting for the first time.
	 * @return <code>false</code> if the tree walk should be short-circuited and stopped, otherwise
	 *         <code>true</code>.
	 * 
	 * @see #leaveNode(MergeNode2)
	 */
	boolean enterNode(MergeNode2 node);

	/**
	 * Visitor callback called by <code>NodeWalker</code> after processing all children of the
	 * given <code>MergeNode2</code> but before processing sibling nodes of the input node.
	 * <p>
	 * If a false value is returned by this method, the processing of the siblings nodes will halt.
	 * </p>
	 * 
	 * @param node
	 *            Node whose children have all been visited.
	 * @return <code>false</code> if the tree walk should be short-circuited and stopped, otherwise
	 *         <code>true</code>.
	 * 
	 * @see #enterNode(MergeNode2)
	 */
	boolean leaveNode(MergeNode2 node);

}
