/*
 * Forwards every edit to the backup location field's document to the owning panel's fireChanged,
 * whether the edit is an insert, a removal or an attribute change, so each keystroke counts as a
 * change.
 */
package jaltalio;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

class BackupDocumentListener implements DocumentListener {

    final BackupPreferencesPanel owner;

    BackupDocumentListener(BackupPreferencesPanel owner) {
        this.owner = owner;
    }

    @Override
    public void removeUpdate(DocumentEvent e) {
        owner.fireChanged();
    }

    @Override
    public void insertUpdate(DocumentEvent e) {
        owner.fireChanged();
    }

    @Override
    public void changedUpdate(DocumentEvent e) {
        owner.fireChanged();
    }
}
