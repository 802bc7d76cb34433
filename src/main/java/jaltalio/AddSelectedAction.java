/*
 * Swing action that passes each node selected in the owning panel's attribute tree to
 * addSelectedAttributes, one call per selected path.
 */
package jaltalio;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.tree.TreePath;

class AddSelectedAction extends AbstractAction {

	final ImportButtons buttons;

	AddSelectedAction(ImportButtons buttons, String label) {
		super(label);
		this.buttons = buttons;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		TreePath[] selectionPaths = buttons.owner.attributeTree.getSelectionPaths();
		// getSelectionPaths returns null when nothing is selected, so the click then does nothing.
		if (selectionPaths != null) {
			for (TreePath path : selectionPaths) {
				ModelTreeNode node = (ModelTreeNode) path.getLastPathComponent();
				buttons.owner.addSelectedAttributes(node);
			}
		}
	}
}
