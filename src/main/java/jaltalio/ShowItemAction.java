/*
 * Menu action that opens the attribute dialog for the first element of its selection list.
 */
package jaltalio;

import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.AbstractAction;

class ShowItemAction extends AbstractAction {

    final AttributePanel owner;
    final List selection;
    final AttributeContextMenu outer;

    ShowItemAction(AttributeContextMenu a, String name, AttributePanel owner, List selection) {
        super(name);
        this.owner = owner;
        this.selection = selection;
        this.outer = a;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Goes through the context menu's panel; selection must hold at least one element, since
        // get(0) is read.
        outer.owner.showAttributeDialog(selection.get(0));
    }

}
