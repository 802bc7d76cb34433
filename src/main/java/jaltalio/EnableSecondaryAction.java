/*
 * Enables the prune threshold field only while the prune check box is selected, then notifies the
 * owner's state listeners.
 */
package jaltalio;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class EnableSecondaryAction implements ActionListener {
    final ReportOptionsPanel owner;

    EnableSecondaryAction(ReportOptionsPanel owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent evt) {
        owner.pruneThresholdField.setEnabled(owner.pruneValuesCheck.isSelected());
        owner.fireStateChanged();
    }
}
