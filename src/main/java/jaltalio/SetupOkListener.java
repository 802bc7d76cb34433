/*
 * Handles OK in the setup dialog. For a network license type it first saves the configuration and
 * stays open if saving fails. Otherwise it resets the license manager, records code 0 and hides
 * the dialog.
 */
package jaltalio;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SetupOkListener implements ActionListener {

    final LicenseSetupDialog owner;
    final SetupButtons buttons;

    SetupOkListener(SetupButtons buttons, LicenseSetupDialog owner) {
        this.buttons = buttons;
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // a network configuration must be saved successfully before the dialog may close
        if ((LicenseType) buttons.owner.contentPanel.licenseTypePanel.getSelectedValue() == LicenseType.NETWORK
                && !buttons.owner.contentPanel.saveConfig()) {
            return;
        }
        // Runs for every license type, after any network save has succeeded.
        LicenseManager.getInstance().reset();
        buttons.result = 0;
        buttons.owner.setVisible(false);
    }
}
