package jaltalio;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Updates the owner's audit controls, then closes the owner when the action fires.
 */
class SaveSettingsAction implements ActionListener {
    final ReportOptionsPanel owner;

    SaveSettingsAction(ReportOptionsPanel owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent evt) {
        owner.updateAuditControls();
        owner.close();
    }
}
