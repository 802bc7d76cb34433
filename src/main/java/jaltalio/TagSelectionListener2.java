/*
 * Enables the export and remove buttons while at least one tag row is selected and disables them
 * otherwise, matching their disabled starting state.
 */
package jaltalio;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class TagSelectionListener2 implements ListSelectionListener {

    final AuditingTagsPanel panel;

    TagSelectionListener2(AuditingTagsPanel panel) {
        this.panel = panel;
    }

    public void valueChanged(ListSelectionEvent e) {
        int numSelections = panel.tagTable.getSelectedRowCount();
        panel.exportButton.setEnabled(numSelections > 0);
        panel.removeButton.setEnabled(numSelections > 0);
    }
}
