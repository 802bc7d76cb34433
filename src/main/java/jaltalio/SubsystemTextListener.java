/*
 * Shows the owner's clear button while the subsystem text is non-empty and hides it otherwise,
 * after every document change.
 */
package jaltalio;

import javax.swing.event.DocumentEvent;

class SubsystemTextListener extends DocumentAdapter {

    final SubsystemField owner;

    SubsystemTextListener(SubsystemField owner) {
        this.owner = owner;
    }

    @Override
    public void documentChanged(DocumentEvent e) {
        owner.clearButton.setVisible(!this.owner.textField
                .getText().isEmpty());
    }
}
