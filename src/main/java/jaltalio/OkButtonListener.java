/*
 * Records result code 0 on the key dialog's button bar and hides the dialog, which lets the
 * waiting caller read the result and store the key.
 */
package jaltalio;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OkButtonListener implements ActionListener {

    final EnterLicenseKeyDialog dialog;
    final LicenseDialogButtons buttons;

    OkButtonListener(LicenseDialogButtons owner, EnterLicenseKeyDialog keyDialog) {
        this.buttons = owner;
        this.dialog = keyDialog;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        buttons.result = 0;
        buttons.owner.dialog.setVisible(false);
    }
}
