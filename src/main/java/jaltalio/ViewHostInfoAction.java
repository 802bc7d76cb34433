/*
 * Button action that opens a user and host information dialog owned by the setup dialog, applies
 * the application icons and shows it. The setup dialog's result is left unchanged.
 */
package jaltalio;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ViewHostInfoAction extends AbstractAction {

    final LicenseSetupDialog owner;
    final SetupButtons buttons;

    ViewHostInfoAction(SetupButtons buttons, String label, LicenseSetupDialog owner) {
        super(label);
        this.buttons = buttons;
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        UserHostInfoDialog dlg = new UserHostInfoDialog(buttons.owner);
        IconLoader.applyIcons(dlg);
        dlg.setVisible(true);
    }
}
