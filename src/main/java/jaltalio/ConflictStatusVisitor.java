package jaltalio;

import java.util.ArrayList;
import java.util.Set;

/**
 * Sets the conflict flag of each node in the merge graph from its three-way
 * status and its merge actions.
 */
public class ConflictStatusVisitor implements NodeVisitor2
{
	private final ProgressMonitor2 progress;
	
	public ConflictStatusVisitor(ProgressMonitor2 pm)
	{
		progress = pm;
	}

	@Override
	public boolean leaveNode(MergeNode2 node)
	{
		progress.checkCanceled();
		
		return true;
	}

	@Override
	public boolean enterNode(MergeNode2 node)
	{
		progress.checkCanceled();
		
		boolean isConflict = false;
		ThreeWayTreeNode threeWayNode = node.getElement();
		if (threeWayNode != null && MergeStatus.CONFLICT.equals(threeWayNode.getMergeStatus()))
		{
			// status conflicts that originated from 3-way diff are always reported
			isConflict = true;
		}
		
		AbstractMergeAction leftAction = node.getResult();
		if (leftAction != null && !MergeUtils.hasUnchangedSource(node))
		{
			// Flagging from the actions is OR'd in, so it never clears a conflict already set from
			// the 3-way status.
			isConflict = hasFlaggedChild(leftAction) || isConflict;
		}
		
		UnsupportedMergeAction rightAction = node.getSecondaryResult();
		if (rightAction != null && !MergeUtils.hasUnchangedTarget(node))
		{
			// The right action is scanned through its dependency set, not through its children.
			isConflict = hasFlaggedDescendant(rightAction) || isConflict;
		}

		node.setConflicted(isConflict);
		
		progress.worked(1);
		
		return true;
	}

	/**
	 * Returns true if any direct child action is valid and its node has a changed target.
	 * Deeper descendants are not scanned.
	 */
	private boolean hasFlaggedChild(MergeAction2 leftAction)
	{
		ArrayList<MergeAction2> children = leftAction.getChildren();
		for (MergeAction2 action : children)
		{
			if (action.isValid() && !MergeUtils.hasUnchangedTarget(action.getContext()))
			{
				return true;
			}
		}

		return false;
	}


	private boolean hasFlaggedDescendant(MergeAction2 rightAction)
	{
		Set<MergeAction2> descendants = rightAction.getDependencies();
		for (MergeAction2 action : descendants)
		{
			if (action.isTargetAware() && !MergeUtils.hasUnchangedSource(action.getContext()))
			{
				return true;
			}
		}

		return false;
	}

}
