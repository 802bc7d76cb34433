package jaltalio;

/**
 * Walks a tree of structured (inline) differences depth-first with a {@link SubsystemVisitor}.
 */
public final class TreeWalker {

	private TreeWalker() {
	}

	/**
	 * Stops the whole walk as soon as an enter or leave call returns false.
	 */
	public static boolean walk(StructuredDiffNode node, SubsystemVisitor visitor) {
		if (!visitor.enterSubsystem(node))
			return false;
		// Children are visited in order; once a child stops the walk, leaveSubsystem is not called
		// for this node.
		for (Object child : node.getExtraChildren()) {
			if (!walk((StructuredDiffNode) child, visitor))
				return false;
		}
		return visitor.leaveSubsystem(node);
	}
}
