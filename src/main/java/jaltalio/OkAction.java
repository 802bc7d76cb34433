/*
 * Updates the owner's logo controls and then closes the owner when the action fires.
 */
package jaltalio;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OkAction implements ActionListener {
    final ReportOptionsPanel owner;

    OkAction(ReportOptionsPanel owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent evt) {
        owner.updateLogoControls();
        owner.close();
    }
}
