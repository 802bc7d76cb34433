/*
 * Opens a directory-only chooser that starts at whatever path the panel's location field holds,
 * and writes the chosen folder back into that field if the user approves.
 */
package jaltalio;

import com.garravik.component.l10n.messages.ComponentMessages;
import com.garravik.module.util.FileUtil;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JFileChooser;

class BrowseFolderListener implements ActionListener {

    final BackupPreferencesPanel owner;

    BrowseFolderListener(BackupPreferencesPanel owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        JFileChooser fc = new JFileChooser(new File(owner.locationField.getText()));

        fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        fc.setDialogTitle(LocalizedMessages.getMessage(ComponentMessages.SELECT_FOLDER_TITLE));

        // Cancelling or closing the chooser leaves the field untouched.
        if (fc.showOpenDialog(owner) == JFileChooser.APPROVE_OPTION) {
            // Setting the text fires the field's BackupDocumentListener, so the panel gets a
            // change notification without extra code here.
            owner.locationField.setText(FileUtil.pathOf(fc.getSelectedFile()));
        }
    }
}
