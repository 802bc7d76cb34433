/*
 * Visits attribute diff nodes and sets their change states. On entry, only depth-zero nodes are
 * compared directly against the element; on exit, each deeper node takes its contributor change,
 * target change and merge status from its children. Because leaveAttribute reads the children's
 * states, its results are only complete if children are left before their parent. Both callbacks
 * check for cancellation, but only entry reports a unit of progress.
 */
package jaltalio;

import java.util.List;

public class ChangeStatusResolver extends AttributeClassifier implements
		AttributeVisitor {

	private final Element2 element;

	public ChangeStatusResolver(List leftAttributes, List rightAttributes,
			Element2 element, boolean skipClassification,
			ProgressMonitor2 progressMonitor) {
		super(leftAttributes, rightAttributes, progressMonitor,
				skipClassification);
		this.element = element;
	}

	@Override
	public boolean enterAttribute(MergeDiffNode node) {
		progressMonitor.checkCanceled();

		// Deeper nodes are skipped here because leaveAttribute fills in their states from their
		// children.
		if (node.getDepth() == 0) {
			assignDifference(node, element);
		}

		progressMonitor.worked(1L);

		return true;
	}

	@Override
	public boolean leaveAttribute(MergeDiffNode node) {
		progressMonitor.checkCanceled();

		// Resets all three states to UNCHANGED first, so that any child with a non-null change
		// other than UNCHANGED promotes the node to CHANGED; with no children, all three states
		// stay UNCHANGED.
		if (node.getDepth() > 0) {
			node.setContributorState(ChangeType.UNCHANGED);
			node.setTargetState(ChangeType.UNCHANGED);
			node.setMergeState(MergeStatus.UNCHANGED);

			for (MergeDiffNode child : (List<MergeDiffNode>) node.getChildren()) {
				if (node.getContributorChange() == ChangeType.UNCHANGED
						&& child.getContributorChange() != null
						&& child.getContributorChange() != ChangeType.UNCHANGED) {
					node.setContributorState(ChangeType.CHANGED);
				}

				if (node.getTargetChange() == ChangeType.UNCHANGED
						&& child.getTargetChange() != null
						&& child.getTargetChange() != ChangeType.UNCHANGED) {
					node.setTargetState(ChangeType.CHANGED);
				}

				MergeStatus childStatus = child.getMergeState();
				MergeStatus parentStatus = node.getMergeState();
				// The node keeps the strongest merge status seen so far across its children.
				node.setMergeState(MergeStatus.strongest(parentStatus,
						childStatus));

				// For a CHANGED child, copies the child's depth2 into the node's depth if the node
				// was still UNCHANGED before this child, or if the child's depth2 exceeds the
				// node's.
				if (childStatus == MergeStatus.CHANGED
						&& (parentStatus == MergeStatus.UNCHANGED || child
								.getDepth2() > node.getDepth2())) {
					node.setDepth(child.getDepth2());
				}
			}

			// A CHANGED side is narrowed to ADDED when every child is ADDED, or to DELETED when
			// every child is DELETED; children ADDED and ADDED give ADDED, while ADDED and DELETED
			// leave it CHANGED.
			if (node.getContributorChange() == ChangeType.CHANGED) {
				boolean allAdded = true;
				boolean allDeleted = true;

				for (MergeDiffNode child : (List<MergeDiffNode>) node
						.getChildren()) {
					if (child.getContributorChange() != ChangeType.ADDED) {
						allAdded = false;
					}

					if (child.getContributorChange() != ChangeType.DELETED) {
						allDeleted = false;
					}
				}

				if (allAdded) {
					node.setContributorState(ChangeType.ADDED);
				} else if (allDeleted) {
					node.setContributorState(ChangeType.DELETED);
				}
			}

			// Applies the same narrowing to the target side.
			if (node.getTargetChange() == ChangeType.CHANGED) {
				boolean allAdded = true;
				boolean allDeleted = true;

				for (MergeDiffNode child : (List<MergeDiffNode>) node
						.getChildren()) {
					if (child.getTargetChange() != ChangeType.ADDED) {
						allAdded = false;
					}

					if (child.getTargetChange() != ChangeType.DELETED) {
						allDeleted = false;
					}
				}

				if (allAdded) {
					node.setTargetState(ChangeType.ADDED);
				} else if (allDeleted) {
					node.setTargetState(ChangeType.DELETED);
				}
			}
		}

		return true;
	}
}
