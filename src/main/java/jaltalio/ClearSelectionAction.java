/*
 * Action with a caption that clears the tag table's selection by passing null to setSelection on
 * the owner's panel table.
 */
package jaltalio;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ClearSelectionAction extends AbstractAction {

    final TagActions owner;

    ClearSelectionAction(TagActions owner, String caption) {
        super(caption);
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        owner.panel.tagTable.setSelection(null);
    }
}
