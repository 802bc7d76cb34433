/*
 * Swing action that passes each entry selected in the owning panel's selected list to
 * removeSelectedAttribute, one call per entry.
 */
package jaltalio;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class RemoveSelectedAction extends AbstractAction {

	final ImportButtons buttons;

	RemoveSelectedAction(ImportButtons buttons, String label) {
		super(label);
		this.buttons = buttons;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		for (Object selectedComp : buttons.owner.selectedList.getSelectedValues()) {
			buttons.owner.removeSelectedAttribute((ModelTreeNode) selectedComp);
		}
	}
}
