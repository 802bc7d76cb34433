/*
 * Reacts to every change in the preset table model by enabling Apply and reloading the detail
 * panel from the current selection, passing null when no row is selected.
 */
package jaltalio;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class PresetModelChangeListener implements ChangeListener {
    final ManagePresetsDialog dialog;

    PresetModelChangeListener(ManagePresetsDialog manageDialog) {
        this.dialog = manageDialog;
    }

    @Override
    public void stateChanged(ChangeEvent e) {
        dialog.applyButton.setEnabled(true);
        dialog.detailPanel.setPreset(dialog.presetPanel.getSelectedPreset());
    }
}
