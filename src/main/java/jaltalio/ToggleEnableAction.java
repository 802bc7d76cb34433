/*
 * Enables the highlight-changes check only while screenshots are selected, updates the owner's
 * sync check, then closes the owner.
 */
package jaltalio;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ToggleEnableAction implements ActionListener {
    final ReportOptionsPanel owner;

    ToggleEnableAction(ReportOptionsPanel owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent evt) {
        owner.highlightChangesCheck.setEnabled(owner.screenshotsCheck.isSelected());
        owner.updateSyncCheck();
        owner.close();
    }
}
