package jaltalio;

import java.awt.EventQueue;

import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;

/**
 * Hands tree model events to another listener on the event thread; events raised elsewhere are
 * queued there.
 */
class TreeModelEventDispatcher implements TreeModelListener {

	private final TreeModelListener target;

	TreeModelEventDispatcher(TreeModelListener target) {
		this.target = target;
	}

	private void dispatch(Runnable r) {
		if (EventQueue.isDispatchThread())
			r.run();
		else
			EventQueue.invokeLater(r);
	}

	@Override
	public void treeNodesChanged(final TreeModelEvent e) {
		dispatch(() -> target.treeNodesChanged(e));
	}

	@Override
	public void treeNodesInserted(final TreeModelEvent e) {
		dispatch(() -> target.treeNodesInserted(e));
	}

	@Override
	public void treeNodesRemoved(final TreeModelEvent e) {
		dispatch(() -> target.treeNodesRemoved(e));
	}

	@Override
	public void treeStructureChanged(final TreeModelEvent e) {
		dispatch(() -> target.treeStructureChanged(e));
	}
}
