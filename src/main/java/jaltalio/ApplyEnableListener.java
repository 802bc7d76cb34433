/*
 * Enables the manage dialog's Apply button again whenever the preset detail panel reports a
 * change, so the edit can be saved.
 */
package jaltalio;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class ApplyEnableListener implements ChangeListener {
    final ManagePresetsDialog dialog;

    ApplyEnableListener(ManagePresetsDialog manageDialog) {
        this.dialog = manageDialog;
    }

    @Override
    public void stateChanged(ChangeEvent e) {
        dialog.applyButton.setEnabled(true);
    }
}
