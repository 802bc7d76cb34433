/*
 * Runs a new CollapseAllAction2 each time it fires, handing it the panel's target tree and that
 * tree's selection paths at that moment.
 */
package jaltalio;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;

class CollapseAllAction extends AbstractAction {
	final DiffPanel panel;

	CollapseAllAction(final DiffPanel diffPanel, final String label, final Icon icon) {
		super(label, icon);
		this.panel = diffPanel;
	}

	public void actionPerformed(final ActionEvent actionEvent) {
		new CollapseAllAction2(this.panel.targetTree, this.panel.targetTree.getSelectionPaths()).actionPerformed(actionEvent);
	}
}
