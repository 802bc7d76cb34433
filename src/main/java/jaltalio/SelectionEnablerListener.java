/*
 * Keeps the panel's expand-all and collapse-all actions enabled only while the tree has a
 * selection, checking again on each change.
 */
package jaltalio;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

/**
 * Enables expand all and collapse all while an element is selected.
 */
class SelectionEnablerListener implements TreeSelectionListener
{
    final DiffPanel panel;

    SelectionEnablerListener(DiffPanel panel)
    {
        this.panel = panel;
    }

    @Override
    public void valueChanged(TreeSelectionEvent e)
    {
        // This reads the panel's current selection rather than the event, so clearing the
        // selection disables both actions.
        boolean selected = panel.getSelectionPath2() != null;
        panel.expandAllAction.setEnabled(selected);
        panel.collapseAllAction.setEnabled(selected);
    }
}
