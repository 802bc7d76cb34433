/*
 * Lets the user pick a file for the owner's logo path, starting the chooser at the path already in
 * the field. An approved choice is written back as a display path.
 */
package jaltalio;

import com.garravik.component.l10n.messages.ComponentMessages;
import com.garravik.module.util.FileUtil;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JFileChooser;

class BrowseFileAction2 implements ActionListener {
    final ReportOptionsPanel owner;

    BrowseFileAction2(ReportOptionsPanel owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent evt) {
        // A field holding a file or a missing path is still accepted, because JFileChooser falls
        // back to an existing parent or its default directory.
        JFileChooser fileChooser = new JFileChooser(new File(owner.logoPathField.getText()));

        fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);

        fileChooser.setDialogTitle(LocalizedMessages.getMessage(ComponentMessages.title_select_file));
        int result = fileChooser.showOpenDialog(owner);
        // On cancel the field keeps its current text.
        if (result == JFileChooser.APPROVE_OPTION) {
            owner.logoPathField.setText(FileUtil.getDisplayPath(fileChooser.getSelectedFile()));
        }
    }
}
