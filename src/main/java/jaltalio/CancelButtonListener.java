/*
 * Records the cancel code 2 on the shared button bar and hides the key dialog, which lets the
 * caller blocked in setVisible continue.
 */
package jaltalio;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CancelButtonListener implements ActionListener {

    final EnterLicenseKeyDialog dialog;
    final LicenseDialogButtons buttons;

    CancelButtonListener(LicenseDialogButtons owner, EnterLicenseKeyDialog keyDialog) {
        this.buttons = owner;
        this.dialog = keyDialog;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Any value other than 0 makes the caller skip storing the key.
        buttons.result = 2;
        buttons.owner.dialog.setVisible(false);
    }
}
