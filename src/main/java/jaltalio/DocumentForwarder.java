/*
 * Relays all three document change kinds (insert, remove and attribute change) to the audit
 * panel's onEdited, so any text edit in a registered field counts as an edit.
 */
package jaltalio;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

class DocumentForwarder implements DocumentListener {
    final AuditPanel panel;

    DocumentForwarder(AuditPanel panel) {
        this.panel = panel;
    }

    @Override
    public void removeUpdate(DocumentEvent e) {
        panel.onEdited();
    }

    @Override
    public void insertUpdate(DocumentEvent e) {
        panel.onEdited();
    }

    @Override
    public void changedUpdate(DocumentEvent e) {
        panel.onEdited();
    }
}
