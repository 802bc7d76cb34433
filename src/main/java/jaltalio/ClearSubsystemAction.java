/*
 * Empties the owning field's subsystem text, hides its clear button, then moves keyboard focus to
 * the select button.
 */
package jaltalio;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ClearSubsystemAction extends AbstractAction {

    final SubsystemFieldActions actions;

    ClearSubsystemAction(SubsystemFieldActions actions) {
        this.actions = actions;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        this.actions.owner.clearField();        
        this.actions.owner.selectButton.requestFocusInWindow();
    }
}
