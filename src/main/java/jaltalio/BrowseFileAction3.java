package jaltalio;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JFileChooser;

/**
 * Opens a file chooser for a path field, starting in the folder of the typed path when it exists,
 * otherwise in the default path's folder.
 */
class BrowseFileAction3 implements ActionListener {
  final FilePathInput owner;
  final String defaultPath;

  BrowseFileAction3(FilePathInput owner, String defaultPath) {
    this.owner = owner;
    this.defaultPath = defaultPath;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    File dir = null;
    
    // use a directory or valid file specified in the text box;
    // otherwise fall back to the default path, using its parent
    // directory if it is a file
    File file = new File(owner.textField.getText());
    if (file.isDirectory()) {
      dir = file;
    } else if (file.isFile()) {
      dir = file.getParentFile();
    } else if (defaultPath != null) {
      file = new File(defaultPath);
      if (file.isDirectory()) {
        dir = file;
      } else if (file.isFile()) {
        dir = file.getParentFile();
      }
    }
    
    JFileChooser chooser = owner.createFileChooser();
    // A null directory leaves the chooser at its platform default folder.
    chooser.setCurrentDirectory(dir);
    if (chooser.showOpenDialog(owner.browseButton) == JFileChooser.APPROVE_OPTION) {
      file = chooser.getSelectedFile();
      // The absolute path is written back, and so a relative typed path is replaced.
      owner.textField.setText(file.getAbsolutePath());
    }
  }
}
