/*
 * Handles a mouse click on a tree row by running SetReviewedAction on the panel's target tree and
 * the clicked path. A click from a non-JTree source, or outside any row, does nothing. For a node
 * with audit content, an active AuditStore snapshot counts as reviewed, and the action receives
 * the negated flag.
 */
package jaltalio;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTree;
import javax.swing.tree.TreePath;

class NodeClickHandler extends MouseAdapter {
	final MergeWindow mergeWindow;
	final DiffPanel panel;

	NodeClickHandler(final DiffPanel diffPanel, final MergeWindow mergeWindow) {
		this.panel = diffPanel;
		this.mergeWindow = mergeWindow;
	}

	public void mouseClicked(final MouseEvent evt) {
		if (!(evt.getSource() instanceof JTree)) {
			return;
		}
		final JTree theJTree = (JTree) evt.getSource();
		final TreePath clickedOn = theJTree.getPathForLocation(evt.getX(), evt.getY());
		if (clickedOn == null) {
			return;
		}
		final MergeNode2 treeNode = (MergeNode2) clickedOn.getLastPathComponent();
		if (TagUtil.hasAuditContent(treeNode)) {
			final Snapshot audit = AuditStore.getInstance().getAudit(treeNode);
			boolean reviewed = audit != null && audit.isActive();
			new SetReviewedAction(this.mergeWindow, !reviewed, false, this.panel.targetTree, clickedOn).actionPerformed(null);
		}
	}
}
