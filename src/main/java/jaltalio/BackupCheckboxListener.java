/*
 * Reacts to the backup checkbox being toggled: it first updates which backup controls are enabled,
 * then signals a change to the owning panel.
 */
package jaltalio;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class BackupCheckboxListener implements ActionListener {

    final BackupPreferencesPanel owner;

    BackupCheckboxListener(BackupPreferencesPanel owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        owner.updateEnabled();
        owner.fireChanged();
    }
}
