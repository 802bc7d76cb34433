/*
 * Swing action that empties the owning panel's selected-attribute list by repeatedly passing its
 * first entry to removeSelectedAttribute.
 */
package jaltalio;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class RemoveAllAction extends AbstractAction {

	final ImportButtons buttons;

	RemoveAllAction(ImportButtons buttons, String label) {
		super(label);
		this.buttons = buttons;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		while (!buttons.owner.selectedModel.isEmpty()) {
			ModelTreeNode node = (ModelTreeNode) buttons.owner.selectedModel.get(0);
			buttons.owner.removeSelectedAttribute(node);
		}
	}
}
