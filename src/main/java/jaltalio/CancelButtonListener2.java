/*
 * Cancel path of the preset manager: asks the shared preset store to restore its presets, then
 * hides the dialog without saving, unlike OkButtonListener2.
 */
package jaltalio;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CancelButtonListener2 implements ActionListener {
    final ManagePresetsDialog dialog;

    CancelButtonListener2(ManagePresetsDialog manageDialog) {
        this.dialog = manageDialog;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        dialog.presetStore.restorePresets();
        dialog.setVisible(false);
    }
}
