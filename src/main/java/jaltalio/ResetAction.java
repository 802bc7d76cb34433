/*
 * Closes the owning options panel when the action fires, with no other change.
 */
package jaltalio;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ResetAction implements ActionListener {
    final ReportOptionsPanel owner;

    ResetAction(ReportOptionsPanel owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent evt) {
        owner.close();
    }
}
