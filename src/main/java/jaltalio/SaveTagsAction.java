/*
 * Exports the tag table's selected rows to an XML file after the shared save chooser is approved.
 * A missing .xml suffix is appended, and an existing file needs overwrite confirmation. Selected
 * view rows are mapped to model indices and looked up in the table's tag list. The result of
 * TagStore's write is reported in a message dialog; an empty selection still calls writeTags with
 * an empty list.
 */
package jaltalio;

import com.garravik.component.l10n.messages.ComponentMessages;
import com.garravik.product.simmerge.l10n.messages.MessageKey;

import java.awt.event.ActionEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

class SaveTagsAction extends AbstractAction {

    final TagActions owner;

    SaveTagsAction(TagActions owner, String caption) {
        super(caption);
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {

        if (AuditingTagsPanel.fileChooser.showSaveDialog(owner.panel) != JFileChooser.APPROVE_OPTION)
            return;

        File aFile = AuditingTagsPanel.fileChooser.getSelectedFile();

        // Add a .xml extension if not exists
        String XMLFileExtension = ".xml"; //$NON-NLS-1$
        // The suffix test is case-sensitive on the absolute path, so "tags" becomes "tags.xml" and
        // "tags.XML" becomes "tags.XML.xml".
        if (!aFile.getAbsolutePath().endsWith(XMLFileExtension))
            aFile = new File(aFile.getAbsolutePath() + XMLFileExtension);

        if (aFile == null) return;

        // Check the existence, and prompt to overwrite
        if ((aFile.exists()) && (JOptionPane.showConfirmDialog(owner.panel, LocalizedMessages
                .formatMessage2(MessageKey.save_overwrite, aFile.getName()), LocalizedMessages
                .getMessage(ComponentMessages.APP_TITLE), JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE) != JOptionPane.YES_OPTION))
            return;

        // Tags are added in the order the selected row indices are returned, not in model order.
        List aTagsToSave = new ArrayList();

        // Get selected tags
        int[] aSelection = owner.panel.tagTable.getSelectedRows();

        // Build the list of tags to save
        if (aSelection != null) {

            // Get current table
            List aCurrentTags = owner.panel.tagTable.getSelection();

            // The list is read by model index, so with sorting active view row 0 might map to
            // model row 3 and save aCurrentTags.get(3).
            if ((aCurrentTags != null) && (!aCurrentTags.isEmpty()))
                for (int i : aSelection) {

                    // Convert index to model
                    int aConvertedIndex = owner.panel.tagTable.convertRowIndexToModel(i);

                    // Indices outside the list are skipped silently, e.g. a converted index of 7
                    // against a list of 5 tags.
                    if ((aConvertedIndex >= 0) && (aConvertedIndex < aCurrentTags.size()))
                        aTagsToSave.add(aCurrentTags.get(aConvertedIndex));
                }
        }

        // Save it
        boolean result = TagStore.getInstance().writeTags(aFile, aTagsToSave);
        // Both outcomes use the information message type and name only the file, not its full
        // path.
        if (!result)
            JOptionPane.showMessageDialog(owner.panel, LocalizedMessages.formatMessage2(
                    MessageKey.auditing_tags_export_fail, aFile.getName()), LocalizedMessages
                    .getMessage(ComponentMessages.APP_TITLE), JOptionPane.INFORMATION_MESSAGE);
        else
            JOptionPane.showMessageDialog(owner.panel, LocalizedMessages.formatMessage2(
                    MessageKey.auditing_tags_export_success, aFile.getName()), LocalizedMessages
                    .getMessage(ComponentMessages.APP_TITLE), JOptionPane.INFORMATION_MESSAGE);
    }
}
