/*
 * Signals a change to the owning panel for every edit to the lifespan field's document. It does no
 * number checking; text that is not a valid lifespan is only dealt with when the panel saves.
 */
package jaltalio;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

class BackupLifespanListener implements DocumentListener {

    final BackupPreferencesPanel owner;

    BackupLifespanListener(BackupPreferencesPanel owner) {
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
