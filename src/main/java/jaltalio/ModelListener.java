/*
 * Re-applies remembered expansion states after nodes are inserted or a structure changes, starting
 * from the event's path node; removal and change events are ignored.
 */
package jaltalio;

import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreePath;

class ModelListener implements TreeModelListener {
	final ExpansionManager manager;

	ModelListener(ExpansionManager manager) {
		super();
		this.manager = manager;
	}

	@Override
	public void treeStructureChanged(TreeModelEvent e) {
		onModelChanged(e);
	}

	@Override
	public void treeNodesRemoved(TreeModelEvent e) {
	}

	@Override
	public void treeNodesInserted(TreeModelEvent e) {
		onModelChanged(e);
	}

	@Override
	public void treeNodesChanged(TreeModelEvent e) {
	}

	/**
	 * The event path's last component must be a MergeNode2; a null path skips the restore.
	 */
	private void onModelChanged(TreeModelEvent e) {
		TreePath path = e.getTreePath();
		if (path != null) {
			MergeNode2 inner = (MergeNode2)path.getLastPathComponent();
			manager.restoreExpansion(inner);
		}
	}

}
