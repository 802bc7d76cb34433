package jaltalio;

/**
 * Indicates how a tree walk should proceed as it enters each node. Provided by the current
 * {@link TreeVisitor} via the {@link TreeVisitor#enter(MergeNode2) enter()} method.
 */
enum WalkResult {

	/**
	 * Indicates that the children of the Node being processed should not be walked, but processing
	 * of the nodes siblings should proceed as usual.
	 */
	DONT_WALK_CHILDREN,

	/**
	 * Indicates that the children of the Node being processed should be walked.
	 * 
	 * @see NodeWalker
	 */
	WALK_CHILDREN,

	/**
	 * Indicates that tree processing should immediately terminate without processing any other
	 * sibling nodes.
	 */
	END;

}
