/*
 * Swing action that passes the root node of the owning panel's attribute tree to
 * addSelectedAttributes, offering the whole tree in one call.
 */
package jaltalio;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class AddAllAction extends AbstractAction {

	final ImportButtons buttons;

	AddAllAction(ImportButtons buttons, String label) {
		super(label);
		this.buttons = buttons;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		buttons.owner.addSelectedAttributes((ModelTreeNode) buttons.owner.attributeTree.getModel().getRoot());
	}
}
