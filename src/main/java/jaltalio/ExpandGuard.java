/*
 * Cancels expansion changes on the trees it guards: any expand or collapse request arriving while
 * the panel's TreeSynchronizer reports isBusy() false throws ExpandVetoException, so such changes
 * go through only while it is busy.
 */
package jaltalio;

import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.tree.ExpandVetoException;

class ExpandGuard implements TreeWillExpandListener {
	final DiffPanel panel;

	ExpandGuard(final DiffPanel diffPanel) {
		this.panel = diffPanel;
	}

	public void treeWillCollapse(final TreeExpansionEvent event) throws ExpandVetoException {
		if (!this.panel.selectionHandler.isBusy()) {
			throw new ExpandVetoException(event);
		}
	}

	public void treeWillExpand(final TreeExpansionEvent event) throws ExpandVetoException {
		if (!this.panel.selectionHandler.isBusy()) {
			throw new ExpandVetoException(event);
		}
	}
}
