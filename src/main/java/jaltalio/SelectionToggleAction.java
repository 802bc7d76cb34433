/*
 * Toggle action that links the event log to the tree's selection. When its button is selected, it
 * gathers the log entries of the selected tree nodes, selects them in the table and registers the
 * panel's sorter on both the tree and table selections. Deselecting removes those listeners and
 * clears linked. Events from sources other than buttons are ignored.
 */
package jaltalio;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;

class SelectionToggleAction extends AbstractAction {

	final EventLogPanel target;
	final MergeWindow owner;

	/**
	 * Creates a new SelectionToggleAction.
	 */
	SelectionToggleAction(EventLogPanel target, MergeWindow owner) {
		this.target = target;
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Only a button carries the selected state this method relies on.
		if (!(e.getSource() instanceof AbstractButton)) {
			return;
		}
		final AbstractButton actionSource = (AbstractButton) e.getSource();
		if (actionSource.isSelected()) {
			this.target.linked = true;
			final List<MergeLogEntry> logEvents = new ArrayList<>();
			// Entries are appended node by node, so an entry shared by two selected nodes appears
			// twice.
			for (final MergeNode2 node : (List<MergeNode2>) this.owner.getTreeView().getSelectedNodes()) {
				Set<MergeLogEntry> nodeEvents = this.target.getEntries(node);
				// Nodes without log entries yield null and are skipped.
				if (nodeEvents != null) {
					logEvents.addAll(nodeEvents);
				}
			}
			// The table selection is made before sorter is registered on it, so this initial
			// selection does not reach sorter through that listener.
			this.target.selectEvents(logEvents);
			this.owner.getTreeView().addTreeSelectionListener(this.target.sorter);
			this.target.table.getSelectionModel().addListSelectionListener(this.target.sorter);
		} else {
			// Listeners are removed before linked is cleared.
			this.owner.getTreeView().removeTreeSelectionListener(this.target.sorter);
			this.target.table.getSelectionModel().removeListSelectionListener(this.target.sorter);
			this.target.linked = false;
		}
	}

}
