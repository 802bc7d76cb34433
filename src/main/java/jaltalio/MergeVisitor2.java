/*
 * Classifies each three-way tree node during a tree walk. enterNode first records which non-system
 * filter forces the node, then runs mergeNode with a ParentChangeRecorder unless
 * skipClassification is set, and always with a ContentChangeRecorder. mergeNode merges the node's
 * attributes and extra children, then sets left and right change types and a merge status through
 * the recorder, based on which sides hold the node. The recursive helpers search extra children
 * depth-first for an unfiltered class, type or state.
 */
package jaltalio;

import java.util.List;

import org.apache.log4j.Logger;

public class MergeVisitor2 extends AttributeClassifier implements NodeVisitor2
{
	private static final Logger logger = Logger.getLogger(MergeVisitor2.class);
	
	/**
	 * Searched by FilterRegistry.selectFilter against each node's base element.
	 */
	private final List filters;
	
	public MergeVisitor2(List leftAttributes, List rightAttributes, List filters, boolean listChildren, ProgressMonitor2 pm)
	{
		super(leftAttributes, rightAttributes, pm, listChildren);
		this.filters = filters;
	}

	@Override
	public boolean enterNode(MergeNode2 context)
	{
		progressMonitor.checkCanceled();
		
		ThreeWayTreeNode node = context.getElement();

		// Cleared first so that a node matching no filter ends up with none set.
		node.setForcedFrom(null);
		ElementFilter filter = FilterRegistry.selectFilter(node.getBaseElement(), filters);
		if (filter != null)
		{
			// System filters are never set as forced here; they are only logged as an error.
			if (!filter.isSystemFilter())
				node.setForcedFrom(filter);
			else
				logger.error("System filter should have been applied during creation of tree. Filter: " + filter.getName());
		}

		if (!skipClassification)
		{
			ChangeRecorder recorder = new ParentChangeRecorder();
			mergeNode(node, recorder);
		}
		
		ChangeRecorder recorder = new ContentChangeRecorder();
		mergeNode(node, recorder);
		
		// Together with leaveNode this counts two units of work per node.
		progressMonitor.worked(1);
		
		return true;
	}

	@Override
	public boolean leaveNode(MergeNode2 context)
	{
		progressMonitor.worked(1);

		return true;
	}
	
	private void mergeNode(ThreeWayTreeNode node, ChangeRecorder recorder)
	{
		// Attributes and extra children are merged before this node's own changes are computed.
		mergeChildren(node);

		if (node.existsOnBothSides())
		{
			// node present on both sides
			ChangeType leftEdit = computeLeftChange(node, recorder);
			ChangeType rightEdit = computeRightChange(node, recorder);
			recorder.setFirstChange(node, leftEdit);
			recorder.setSecondChange(node, rightEdit);

			MergeStatus result;
			// Both sides unchanged gives UNCHANGED, both CHANGED goes to the conflict check, and
			// any other pair, such as left CHANGED with right UNCHANGED, gives CHANGED.
			if (leftEdit == ChangeType.UNCHANGED && rightEdit == ChangeType.UNCHANGED)
			{
				result = MergeStatus.UNCHANGED;
			}
			else if (leftEdit == ChangeType.CHANGED && rightEdit == ChangeType.CHANGED)
			{
				// Can still give UNCHANGED when neither the node nor any descendant has an
				// unfiltered state.
				result = computeConflictStatus(node, recorder);
			}
			else
			{
				result = MergeStatus.CHANGED;
			}

			recorder.setStatus(node, result);
		}
		else if (node.isDeletedRight())
		{
			// node deleted on right
			ChangeType leftEdit = computeLeftChange(node, recorder);
			recorder.setFirstChange(node, leftEdit);
			recorder.setSecondChange(node, ChangeType.DELETED);

			// A left edit on a node deleted on the right is a conflict; an unchanged left side
			// gives CHANGED.
			MergeStatus result = (leftEdit == ChangeType.CHANGED) ? MergeStatus.CONFLICT : MergeStatus.CHANGED;
			recorder.setStatus(node, result);
		}
		else if (node.isDeletedLeft())
		{
			// node deleted on left
			recorder.setFirstChange(node, ChangeType.DELETED);
			ChangeType rightEdit = computeRightChange(node, recorder);
			recorder.setSecondChange(node, rightEdit);

			MergeStatus result = (rightEdit == ChangeType.CHANGED) ? MergeStatus.CONFLICT : MergeStatus.CHANGED;
			recorder.setStatus(node, result);
		}
		else if (node.isAddedBoth())
		{
			// same node added on both sides
			recorder.setFirstChange(node, ChangeType.ADDED);
			recorder.setSecondChange(node, ChangeType.ADDED);
			// Same conflict check as a node changed on both sides, so it may yield UNCHANGED.
			recorder.setStatus(node, computeConflictStatus(node, recorder));
		}
		else if (node.isAddedLeft())
		{
			// node added on left
			recorder.setFirstChange(node, ChangeType.ADDED);
			recorder.setStatus(node, MergeStatus.CHANGED);
		}
		else if (node.isAddedRight())
		{
			// node added on right
			recorder.setSecondChange(node, ChangeType.ADDED);
			recorder.setStatus(node, MergeStatus.CHANGED);
		}
	}

	/**
	 * Computes change on the left side for this node.
	 * @param recorder ChangeRecorder used to decide whether a node has changed
	 */
	private ChangeType computeLeftChange(ThreeWayTreeNode node, ChangeRecorder recorder)
	{
		// Left changes are found by hasUnfilteredClass, right changes by hasUnfilteredType and
		// conflicts by hasUnfilteredState; each checks the node itself before its extra children.
		if (hasUnfilteredClass(node, recorder))
		{
			return ChangeType.CHANGED;
		}

		if (hasLeftDescendantChange(node, recorder))
		{
			return ChangeType.CHANGED;
		}
		
		return ChangeType.UNCHANGED;
	}
	
	/**
	 * Returns true if any extra child of <code>node</code>, or any of its descendants, has changed.
	 * @param recorder ChangeRecorder to determine whether child has changed
	 */
	private boolean hasLeftDescendantChange(ThreeWayNode node, ChangeRecorder recorder)
	{
		// Mutually recursive with hasLeftChildChange, searching depth-first and stopping at the
		// first changed child; an empty list yields false.
		List<StructuredDiffNode> children = node.getExtraChildren();
		for (StructuredDiffNode child : children)
		{
			if (hasLeftChildChange(child, recorder))
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns true if the child has changed or any of its descendants (recursively) have changed.
	 * @param recorder ChangeRecorder to determine whether child has changed
	 */
	private boolean hasLeftChildChange(StructuredDiffNode child, ChangeRecorder recorder)
	{
		// The cast requires every extra child to be a ThreeWayNode, otherwise a ClassCastException
		// is thrown.
		if (hasUnfilteredClass((ThreeWayNode)child, recorder))
		{
			return true;
		}
		
		if (hasLeftDescendantChange(child, recorder))
		{
			return true;
		}
		
		return false;
	}
	
	private ChangeType computeRightChange(ThreeWayTreeNode node, ChangeRecorder recorder)
	{
		if (hasUnfilteredType(node, recorder))
		{
			return ChangeType.CHANGED;
		}
		
		if (hasRightDescendantChange(node, recorder))
		{
			return ChangeType.CHANGED;
		}

		return ChangeType.UNCHANGED;
	}
	
	private boolean hasRightDescendantChange(ThreeWayNode node, ChangeRecorder recorder)
	{
		List<StructuredDiffNode> children = node.getExtraChildren();
		for (StructuredDiffNode child : children)
		{
			if (hasRightChildChange(child, recorder))
				return true;
		}
		
		return false;
	}

	private boolean hasRightChildChange(StructuredDiffNode child, ChangeRecorder recorder)
	{
		if (hasUnfilteredType((ThreeWayNode)child, recorder))
		{
			return true;
		}
		
		if (hasRightDescendantChange(child, recorder))
		{
			return true;
		}
		
		return false;
	}

	private MergeStatus computeConflictStatus(ThreeWayTreeNode node, ChangeRecorder recorder)
	{
		if (hasUnfilteredState(node, recorder))
		{
			return MergeStatus.CONFLICT;
		}

		if (hasConflictDescendant(node, recorder))
		{
			return MergeStatus.CONFLICT;
		}
		
		return MergeStatus.UNCHANGED;
	}
	
	private boolean hasConflictDescendant(ThreeWayNode node, ChangeRecorder recorder)
	{
		List<StructuredDiffNode> children = node.getExtraChildren();
		for (StructuredDiffNode child : children)
		{
			if (hasConflictChild(child, recorder))
				return true;
		}
		
		return false;
	}
	
	private boolean hasConflictChild(StructuredDiffNode child, ChangeRecorder recorder)
	{
		if (hasUnfilteredState((ThreeWayNode)child, recorder))
		{
			return true;
		}
		
		if (hasConflictDescendant(child, recorder))
		{
			return true;
		}
		
		return false;
	}

	
	private void mergeChildren(ThreeWayTreeNode node)
	{
		Element2 ae = node.getBaseElement();

		List leftAttribs = node.getAttributes();
		for (Object leftAttrib : leftAttribs)
		{
			// Each attribute gets its values against the node's base element; the cast requires
			// every attribute entry to be a MergeDiffNode.
			assignValues((MergeDiffNode) leftAttrib, ae);
		}

		if (!node.getExtraChildren().isEmpty())
		{
			// Built only when extra children exist, shared by all of them, and given
			// ProgressMonitor2.NONE rather than this visitor's monitor.
			ChildMerger visitor = new ChildMerger(leftAttributes, rightAttributes, skipClassification, ProgressMonitor2.NONE);

			List<StructuredDiffNode> extraChildren = node.getExtraChildren();
			for (StructuredDiffNode child : extraChildren)
			{
				TreeWalker.walk(child, visitor);
			}
		}
	}
	
}
