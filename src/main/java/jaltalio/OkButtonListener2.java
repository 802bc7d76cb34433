/*
 * Saves the shared preset store and then hides the preset manager dialog; Cancel restores the
 * store before hiding instead.
 */
package jaltalio;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OkButtonListener2 implements ActionListener {
    final ManagePresetsDialog dialog;

    OkButtonListener2(ManagePresetsDialog manageDialog) {
        this.dialog = manageDialog;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        dialog.presetStore.savePresets();
        dialog.setVisible(false);
    }
}
