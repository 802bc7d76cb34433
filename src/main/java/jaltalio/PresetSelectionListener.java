/*
 * Whenever PresetPanel2 forwards a selection change, re-reads the current selection and shows that
 * preset in the dialog's detail panel, ignoring the event's own contents.
 */
package jaltalio;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class PresetSelectionListener implements ListSelectionListener {
    final ManagePresetsDialog dialog;

    PresetSelectionListener(ManagePresetsDialog manageDialog) {
        this.dialog = manageDialog;
    }

    @Override
    public void valueChanged(ListSelectionEvent e) {
        Preset p = dialog.presetPanel.getSelectedPreset();
        dialog.detailPanel.setPreset(p);
    }
}
