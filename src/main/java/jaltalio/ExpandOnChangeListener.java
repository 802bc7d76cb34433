package jaltalio;

import java.awt.EventQueue;

import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;

/**
 * Expands the whole attribute tree after its content has changed, once the change is laid out.
 */
class ExpandOnChangeListener implements TreeModelListener {

	final AttributePanel panel;

	ExpandOnChangeListener(AttributePanel panel) {
		this.panel = panel;
	}

	/**
	 * Changes and removals never trigger an expansion; only insertions and structure changes do.
	 */
	@Override
	public void treeNodesChanged(TreeModelEvent e) {
	}

	@Override
	public void treeNodesInserted(TreeModelEvent e) {
		// Every event queues its own task, so several quick insertions expand the tree several
		// times.
		EventQueue.invokeLater(new ExpandTask(this));
	}

	@Override
	public void treeNodesRemoved(TreeModelEvent e) {
	}

	@Override
	public void treeStructureChanged(TreeModelEvent e) {
		EventQueue.invokeLater(new ExpandTask(this));
	}
}
