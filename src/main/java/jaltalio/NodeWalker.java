package jaltalio;

/**
 * Utility class for walking <code>MergeNode2</code> trees by applying a {@link NodeVisitor2} or a
 * {@link TreeVisitor}.
 * 
 * @see MergeNode2
 * @see NodeVisitor2
 */
public final class NodeWalker {

	/**
	 * Stops the whole walk as soon as any enter or leave call returns false.
	 */
	public static boolean walkNodes(MergeNode2 node, NodeVisitor2 visitor) {
		if ( !visitor.enterNode(node) )
			return false;

		MergeNode2[] children = node.getChildren();
		for ( int i = 0; i < children.length; i++ ) {
			if ( !NodeWalker.walkNodes(children[i], visitor) )
				return false;
		}

		if ( !visitor.leaveNode(node) )
			return false;

		return true;
	}

	/**
	 * Walk input {@link MergeNode2} tree with input {@link TreeVisitor}, using the visitors return
	 * values to interpret how the walk should proceed.
	 * 
	 * @param node
	 * @param visitor
	 * 
	 * @return <code>WalkResult.END</code> if the visitor asked that the walk end early, otherwise
	 *         {@link WalkResult#WALK_CHILDREN WalkResult.WALK_CHILDREN}.
	 */
	public static WalkResult walkTree(MergeNode2 node, TreeVisitor visitor) {
		// DONT_WALK_CHILDREN skips the children but still calls exit.
		WalkResult result = visitor.enter(node);
		if ( result == WalkResult.END )
			return WalkResult.END;

		if ( result == WalkResult.WALK_CHILDREN ) {
			MergeNode2[] children = node.getChildren();
			for ( int i = 0; i < children.length; ++i ) {
				if ( walkTree(children[i], visitor) == WalkResult.END )
					return WalkResult.END;
			}
		}

		result = visitor.exit(node);
		if ( result == WalkResult.END )
			return WalkResult.END;

		// A completed walk always reports WALK_CHILDREN, whatever the visitor returned.
		return WalkResult.WALK_CHILDREN;
	}

}
