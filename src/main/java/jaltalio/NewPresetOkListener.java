/*
 * Closes the new-preset dialog with result 0, the only result for which AddPresetListener calls
 * createPreset and adds the preset.
 */
package jaltalio;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class NewPresetOkListener implements ActionListener {
    final NewPresetDialog dialog;

    NewPresetOkListener(NewPresetDialog newPresetDialog) {
        this.dialog = newPresetDialog;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
            dialog.closeWithResult(0);
    }
}
