/*
 * Runs a new ExpandAllAction2 each time it fires, handing it the panel's target tree and that
 * tree's selection paths at that moment.
 */
package jaltalio;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;

class ExpandAllAction extends AbstractAction {
	final DiffPanel panel;

	ExpandAllAction(final DiffPanel diffPanel, final String label, final Icon icon) {
		super(label, icon);
		this.panel = diffPanel;
	}

	public void actionPerformed(final ActionEvent actionEvent) {
		new ExpandAllAction2(this.panel.targetTree, this.panel.targetTree.getSelectionPaths()).actionPerformed(actionEvent);
	}
}
