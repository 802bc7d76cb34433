/*
 * Saves the shared preset store when Apply is pressed, then disables Apply until
 * ApplyEnableListener or PresetModelChangeListener enables it after another change.
 */
package jaltalio;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ApplyButtonListener implements ActionListener {
    final ManagePresetsDialog dialog;

    ApplyButtonListener(ManagePresetsDialog manageDialog) {
        this.dialog = manageDialog;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        dialog.presetStore.savePresets();
        dialog.applyButton.setEnabled(false);
    }
}
