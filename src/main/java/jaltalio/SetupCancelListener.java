/*
 * Records cancel code 2 on the setup button bar and hides the setup dialog without touching the
 * license manager, unlike the OK listener, which resets it.
 */
package jaltalio;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SetupCancelListener implements ActionListener {

    final LicenseSetupDialog owner;
    final SetupButtons buttons;

    SetupCancelListener(SetupButtons buttons, LicenseSetupDialog owner) {
        this.buttons = buttons;
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        buttons.result = 2;
        buttons.owner.setVisible(false);
    }
}
