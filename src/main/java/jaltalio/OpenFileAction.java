/*
 * Imports tags from a file the user picks. It shows the shared AuditingTagsPanel chooser and
 * reports a missing file in an error dialog. Otherwise it appends the tags read by TagStore as
 * rows of the tag table's model.
 */
package jaltalio;

import com.garravik.component.l10n.messages.ComponentMessages;
import com.garravik.product.simmerge.l10n.messages.MessageKey;

import java.awt.event.ActionEvent;
import java.io.File;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

class OpenFileAction extends AbstractAction {

    final TagActions owner;

    OpenFileAction(TagActions owner, String caption) {
        super(caption);
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Cancel or a chooser error ends the action silently.
        if (AuditingTagsPanel.fileChooser.showOpenDialog(owner.panel) != JFileChooser.APPROVE_OPTION)
            return;

        File aFile = AuditingTagsPanel.fileChooser.getSelectedFile();
        if (aFile == null) return;

        // Check file existence
        if (!aFile.exists()) {
            // Either button only closes the dialog; the action then returns without reading
            // anything.
            JOptionPane.showConfirmDialog(owner.panel, LocalizedMessages
                    .getMessage(MessageKey.msg_invalid_file),
                    LocalizedMessages.getMessage(ComponentMessages.ERROR_TITLE), JOptionPane.YES_NO_OPTION,
                    JOptionPane.ERROR_MESSAGE);
            return;
        }

        // Load content
        Set s = TagStore.getInstance().readTags(aFile);

        // Add to current selection in the table
        ((TagTableModel) owner.panel.tagTable.getModel()).addRows(s);


    }
}
