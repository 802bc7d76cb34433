/*
 * Classifies a structured node's children and records left and right change types plus a merge
 * status on the node. This happens twice: through ParentChangeRecorder unless classification is
 * skipped, and always through ContentChangeRecorder. enterSubsystem does this recording and clears
 * the filtered flag. leaveSubsystem later folds the structure states of the extra children into
 * the node and decides whether the node ends up filtered, using the node's merge status and
 * status.
 */
package jaltalio;

import java.util.List;

/**
 * Computes the result by which an element's content's changes can be built
 * into the unmodified version of that element.  Also calculates the diff
 * state of the element's internal structure.
 */
public class ChildMerger extends AttributeClassifier implements SubsystemVisitor {
	/**
	 * Writes the left change, right change and status fields; used only when classification is not
	 * skipped.
	 */
	ChangeRecorder parentRecorder = new ParentChangeRecorder();
	/**
	 * Writes the merged change, final change and merge status fields; used on every entry.
	 */
	ChangeRecorder contentRecorder = new ContentChangeRecorder();
	
	public ChildMerger(List leftAttributes,
			List rightAttributes, boolean skipClassification,
			ProgressMonitor2 progressMonitor) {
		super(leftAttributes, rightAttributes, progressMonitor,
				skipClassification);
	}

	@Override
	public boolean enterSubsystem(StructuredDiffNode parent) {
		progressMonitor.checkCanceled();

		if (!skipClassification) {
			recordChange(parent, parentRecorder);
		}

		recordChange(parent, contentRecorder);

		// Cleared on entry; leaveSubsystem sets the final filtered flag.
		parent.setFiltered(false);

		progressMonitor.worked(1L);
		return true;
	}

	/**
	 * Reclassifies the children first, then chooses a case from which versions the node has. A
	 * complete node compares both sides, a missing side is recorded as DELETED or ADDED, and the
	 * both-changed and left-missing cases defer to hasUnfilteredState. If none of the presence
	 * checks match, nothing is recorded.
	 */
	private void recordChange(StructuredDiffNode parent, ChangeRecorder recorder) {
		classifyChildren(parent);

		if (parent.isComplete()) {
			ChangeType leftChange = computeLeftChange(parent, recorder);
			ChangeType rightChange = computeRightChange(parent, recorder);
			
			recorder.setFirstChange(parent, leftChange);
			recorder.setSecondChange(parent, rightChange);
			
			// Both sides UNCHANGED give UNCHANGED, exactly one side CHANGED gives CHANGED, and
			// both CHANGED give CHANGED only if hasUnfilteredState finds a relevant difference.
			MergeStatus status;
			if (leftChange == ChangeType.UNCHANGED && rightChange == ChangeType.UNCHANGED)
				status = MergeStatus.UNCHANGED;
			else if (leftChange == ChangeType.CHANGED && rightChange == ChangeType.CHANGED) {
				status = computeState(parent, recorder);					
			} else {
				status = MergeStatus.CHANGED;
			}
			
			recorder.setStatus(parent, status);
		} else if (parent.isRightMissing()) {
			recorder.setFirstChange(parent, computeLeftChange(parent, recorder));
			recorder.setSecondChange(parent, ChangeType.DELETED);
			recorder.setStatus(parent, MergeStatus.CHANGED);
		} else if (parent.isBaseMissing()) {
			recorder.setFirstChange(parent, ChangeType.DELETED);				
			recorder.setSecondChange(parent, computeRightChange(parent, recorder));
			recorder.setStatus(parent, MergeStatus.CHANGED);
		} else if (parent.isLeftMissing()) {
			recorder.setFirstChange(parent, ChangeType.ADDED);
			recorder.setSecondChange(parent, ChangeType.ADDED);
			recorder.setStatus(parent, computeState(parent, recorder));					
		} else if (parent.isOnlyBase()) {
			recorder.setFirstChange(parent, ChangeType.ADDED);
			recorder.setStatus(parent, MergeStatus.CHANGED);
		} else if (parent.isOnlyRight()) {
			recorder.setSecondChange(parent, ChangeType.ADDED);
			recorder.setStatus(parent, MergeStatus.CHANGED);
		}
	}

	/**
	 * Visit each subsystem as subsystems are exited so that the difference
	 * states for the entire hierarchy are correctly computed.
	 *
	 * @param parent
	 *            the root of the subsystem being visited
	 * @return always true
	 */
	@Override
	public boolean leaveSubsystem(StructuredDiffNode parent) {
		progressMonitor.checkCanceled();
				
		MergeStatus mergeStatus = parent.getMergeStatus();
		// Any merge status other than UNCHANGED starts the structure state at CHANGED.
		DiffState childState = mergeStatus != MergeStatus.UNCHANGED ? DiffState.CHANGED :
			DiffState.UNCHANGED;
		
		// The node ends up filtered only when its merge status is UNCHANGED, its status differs
		// from that, and every extra child has an override; with no extra children, only the first
		// two conditions count.
		boolean unchanged = mergeStatus == MergeStatus.UNCHANGED && mergeStatus != parent.getStatus();
			
		// Fold the structure states of the extra children into this node's state.
		for (StructuredDiffNode node : (List<StructuredDiffNode>) parent.getExtraChildren()) {
			childState = DiffState.mergeChanges(childState, node.getStructureState());
			unchanged = unchanged && node.hasOverride();
		}

		parent.setStructureState(childState);
		parent.setFiltered(unchanged);

		return true;
	}

	private MergeStatus computeState(StructuredDiffNode parent, ChangeRecorder recorder) {
	    return hasUnfilteredState(parent, recorder) ? MergeStatus.CHANGED : MergeStatus.UNCHANGED;
    }

	private ChangeType computeRightChange(StructuredDiffNode parent, ChangeRecorder recorder) {
	    return hasUnfilteredType(parent, recorder) ? ChangeType.CHANGED : ChangeType.UNCHANGED;
    }

	private ChangeType computeLeftChange(StructuredDiffNode parent, ChangeRecorder recorder) {
	    return hasUnfilteredClass(parent, recorder) ? ChangeType.CHANGED : ChangeType.UNCHANGED;
    }

	/**
	 * Uses the node's getAny element as the reference for assigning each child's values.
	 */
	private void classifyChildren(StructuredDiffNode parent) {
	    Element2 ptr = parent.getAny();
	    
		for (MergeDiffNode child : (List<MergeDiffNode>) parent.getChildren2()) {
			assignValues(child, ptr);
		}
    }
}
