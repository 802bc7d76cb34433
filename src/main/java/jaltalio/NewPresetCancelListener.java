/*
 * Closes the new-preset dialog with result 1, which AddPresetListener ignores because it acts only
 * on result 0.
 */
package jaltalio;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class NewPresetCancelListener implements ActionListener {
    final NewPresetDialog dialog;

    NewPresetCancelListener(NewPresetDialog newPresetDialog) {
        this.dialog = newPresetDialog;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
            dialog.closeWithResult(1);
    }
}
