/*
 * Relays every action event from any source it is registered on to the audit panel's onEdited
 * handler.
 */
package jaltalio;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ActionForwarder implements ActionListener {
    final AuditPanel panel;

    ActionForwarder(AuditPanel panel) {
        this.panel = panel;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        panel.onEdited();
    }
}
