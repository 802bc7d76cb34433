package jaltalio;

/**
 * Updates visible state of merge tree nodes to declare whether node content on this side has been changed.
 */
public class StatusPropagator implements NodeVisitor2
{
	private final ProgressMonitor2 progress;

	public StatusPropagator(ProgressMonitor2 pm)
	{
		progress = pm;
	}

	@Override
	public boolean leaveNode(MergeNode2 node)
	{
		progress.checkCanceled();
		
		// Runs after the node's own enterNode, so the status computed there is pushed up to every
		// ancestor.
		DiffState status = node.getStatus();
		if (status != DiffState.UNCHANGED)
			propagateStatus(node, status);
		
		progress.checkCanceled();

		return true;
	}
	
	@Override
	public boolean enterNode(MergeNode2 node)
	{
		progress.checkCanceled();
		
		DiffState status = DiffState.UNCHANGED;
		
		boolean leftHasChanges = false;
		boolean rightHasChanges = false;
		boolean hasConflict = false;
		for (MergeNode2 child : node.getChildren())
		{
			ThreeWayTreeNode element = child.getElement();
			MergeStatus attributeStatus = element.getMergeStatus();
			// Children with an unchanged merge status add nothing, even when they are marked
			// conflicted.
			if (attributeStatus == MergeStatus.UNCHANGED)
			{
				// ignore
			}
			else
			{
				ChangeType leftState = element.getLeftDisplayChange();
				ChangeType rightState = element.getRightChange();

				if (leftState != ChangeType.UNCHANGED)
				{
					leftHasChanges = true;
				}
				
				if (rightState != ChangeType.UNCHANGED)
				{
					rightHasChanges = true;
				}

				hasConflict = hasConflict || child.isConflicted();
			}
		}
		
		// Conflict outranks change; a node whose children are all unchanged is reset to UNCHANGED.
		if (hasConflict)
			status = DiffState.CONFLICT;			
		else if (leftHasChanges || rightHasChanges)
			status = DiffState.CHANGED;
		
		node.setStatus(status);
		progress.worked(1);
		
		return true;
	}
	
	/**
	 * Propagates a CONFLICT or CHANGED state upwards in the tree and overrides
	 * any existing, less significant state on every ancestor up to the root node.
	 */
	private void propagateStatus(MergeNode2 node, DiffState status)
	{
		MergeNode2 n = node.getParent();
		while (n != null)
		{
			DiffState parentState = n.getStatus();

			DiffState newStatus = null;

			// CHANGED only upgrades UNCHANGED ancestors, while CONFLICT overrides any ancestor
			// state; the walk always continues to the root.
			if (status == DiffState.CHANGED)
			{
				if (parentState == DiffState.UNCHANGED)
				{
					newStatus = DiffState.CHANGED;
				}
			}
			else if (status == DiffState.CONFLICT)
			{
				if (parentState != DiffState.CONFLICT)
				{
					newStatus = DiffState.CONFLICT;
				}
			}
		
			if (newStatus != null)
				n.setStatus(newStatus);
			n = n.getParent();
		}
	}


}
