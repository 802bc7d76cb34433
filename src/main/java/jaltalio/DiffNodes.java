package jaltalio;

/**
 * Provides a number of common static functions for the {@link MergeNode2} diff/merge node
 * hierarchy.
 */
public class DiffNodes {
	public static boolean hasChanges(MergeNode2 node) {
		return node.getElement().getMergeStatus() != MergeStatus.UNCHANGED;
	}

	/**
	 * True only when a merge result exists, its status is NONEXECUTED and no dependency is
	 * unresolved; a missing action or result gives false.
	 */
	public static boolean isNonExecuted(MergeNode2 node) {
		MergeAction2 mergeAction = node.getResult();
		if ( mergeAction != null ) {
			ExecutionResult mergeResult = mergeAction.getMergeNode();
			if ( mergeResult != null ) {
				return mergeResult.getStatus() == ExecutionStatus.NONEXECUTED
						&& !MergeUtils.hasUnresolvedDependency(node);
			}
		}
		return false;
	}

	/**
	 * Returns true if the node has a merge result and no unresolved dependency.
	 */
	public static boolean hasResult(MergeNode2 node) {
		return node.getResult() != null && !MergeUtils.hasUnresolvedDependency(node);
	}

	/**
	 * Returns true if the given {@link MergeNode2} will contribute a merge result to the merged
	 * output, AND if that merge result is not a change pruned during diff.
	 */
	public static boolean hasUnprunedResult(MergeNode2 node) {
		return hasResult(node) && !MergeUtils.hasUnchangedSource(node);
	}

	public static boolean isNonExecutedUnpruned(MergeNode2 node) {
		return isNonExecuted(node) && !MergeUtils.hasUnchangedSource(node);
	}

	/**
	 * Given a node, returns true if an underlying element is part of the supported set and could be
	 * used in eventual diff operations.
	 */
	public static boolean hasSourceReference(MergeNode2 node) {
		// A node without an element never has a source reference.
		if ( node.getElement() == null )
			return false;
		Element2 baseElement = node.getElement().getBase();
		Element2 leftElement = node.getElement().getRight();
		// The base element is preferred; the getRight element is used only when no base exists.
		Element2 anyElement = (baseElement != null) ? baseElement : leftElement;
		return anyElement != null && WindowFactory.isSupportedElement(anyElement);
	}

	/**
	 * Returns true if ancestor is found among the ancestors of node.
	 */
	public static boolean isDescendantOf(MergeNode2 ancestor, MergeNode2 node) {
		// The node itself is not counted as its own ancestor; the walk starts at its parent.
		for ( MergeNode2 parent = node.getParent(); parent != null; parent = parent
				.getParent() ) {
			if ( ancestor == parent )
				return true;
		}
		return false;
	}

	/**
	 * Warnings count as success here; a result action whose getMergeNode is null throws
	 * NullPointerException.
	 */
	public static boolean isExecutedOk(MergeNode2 node) {
		MergeAction2 mergeAction = node.getResult();
		if ( mergeAction != null ) {
			ExecutionResult mergeResult = mergeAction.getMergeNode();
			ExecutionStatus execStatus = mergeResult.getStatus();
			if ( execStatus == ExecutionStatus.EXECUTED_OK
					|| execStatus == ExecutionStatus.EXECUTED_WITH_WARN )
				return true;
		}
		return false;
	}
}
