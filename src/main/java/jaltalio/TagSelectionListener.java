package jaltalio;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Copies a previously used comment chosen in the combo box into the comments field.
 */
class TagSelectionListener implements ActionListener
{
    final AuditPanel panel;

    TagSelectionListener(AuditPanel panel)
    {
        this.panel = panel;
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        Object selected = panel.commentCombo.getSelectedItem();
        // Resetting the index below fires this listener again with no selection; the null check
        // makes that second call leave the text alone.
        if (selected != null)
        {
            panel.commentsArea.setText(selected.toString());
            // The combo shows its prompt again, not the copied comment.
            panel.commentCombo.setSelectedIndex(-1);
        }
    }
}
