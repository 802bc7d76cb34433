/*
 * Writes tree expand and collapse events into the ExpansionManager, except while its guard is
 * active, which is the case during restoreExpansion. After an expand it also re-applies the
 * remembered states below that node.
 */
package jaltalio;

import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;

final class ExpansionListener implements TreeExpansionListener {
	final ExpansionManager manager;

	ExpansionListener(ExpansionManager manager) {
		super();
		this.manager = manager;
	}

	@Override
	public void treeCollapsed(TreeExpansionEvent e) {
		if (!manager.guard.isActive()) {
			MergeNode2 inner = (MergeNode2)e.getPath().getLastPathComponent();
			manager.setExpanded(inner, false);
		}
	}

	@Override
	public void treeExpanded(TreeExpansionEvent e) {
		if (!manager.guard.isActive()) {
			MergeNode2 inner = (MergeNode2)e.getPath().getLastPathComponent();
			manager.setExpanded(inner, true);
			manager.restoreExpansion(inner);
		}
	}

}
