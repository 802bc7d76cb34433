/*
 * Swing action that opens the license key entry dialog over the window holding the owner panel.
 * When that dialog ends with OK, the action stores the entered configuration in the license
 * manager and makes the panel re-read it.
 */
package jaltalio;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.SwingUtilities;

class AddLicenseKeyAction extends AbstractAction
{

    final LicensePanel owner;

    AddLicenseKeyAction(LicensePanel owner, String label)
    {
        super(label);
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {

        EnterLicenseKeyDialog keyDialog = new EnterLicenseKeyDialog(SwingUtilities.getWindowAncestor(this.owner.panel));
        // The dialog is modal, so this call returns only after OK or cancel hides it, and the
        // result is read after that.
        keyDialog.getDialog().setVisible(true);
        // 0 means the dialog was closed with OK
        if (keyDialog.getResult() == 0)
        {
            if (storeLicense(keyDialog.getLicense()))
            {
                this.owner.refresh();
            }
        }

    }

    private boolean storeLicense(LicenseConfiguration config)
    {
        // Always reports success, so the panel is refreshed after every OK.
        LicenseManager.getInstance().setConfiguration(config);
        return true;
    }
}
