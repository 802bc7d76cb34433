/*
 * A Swing action, labeled with the localized browse text, that lets the user pick a file for a
 * path text field. The chooser opens at the field's current text, or at the user data directory
 * when the field is empty. It shows only files with the given extension and writes back the
 * absolute path of an approved selection.
 */
package jaltalio;

import com.garravik.component.l10n.messages.ComponentMessages;

import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.AbstractAction;
import javax.swing.JFileChooser;
import javax.swing.JTextField;
import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileNameExtensionFilter;

@SuppressWarnings("serial")
class BrowseFileAction extends AbstractAction {
    private JTextField pathField;
    private FileFilter fileFilter;
    final ImportOptionsPage owner;
    
    BrowseFileAction(ImportOptionsPage owner, JTextField field, String desc, String ext) {
      super(LocalizedMessages.getMessage(ComponentMessages.browse));
      this.owner = owner;
      this.pathField = field;
      fileFilter = new FileNameExtensionFilter(desc, ext);
    }
    
    @Override
    public void actionPerformed(ActionEvent e) {
      final JFileChooser fc;
      if (!pathField.getText().isEmpty()) {
        fc = new JFileChooser(pathField.getText());
      } else {
        fc = new JFileChooser(ImportPrefsPanel.getUserDataDir());
      }

      fc.setFileFilter(fileFilter);
      int returnVal = fc.showOpenDialog(owner.panel.matlabPanel);
      if (returnVal == JFileChooser.APPROVE_OPTION) {
        File file = fc.getSelectedFile();
        // A cancelled dialog or a selected file that does not exist leaves the field unchanged.
        if (ImportPrefsPanel.isExistingFile(file)) {
          pathField.setText(file.getAbsolutePath());
        }
      }
    }
  }
