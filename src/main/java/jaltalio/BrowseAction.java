package jaltalio;

import com.garravik.module.util.FileUtil;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JFileChooser;

class BrowseAction implements ActionListener {
	final MergeSide2 flavor;
	final FileSelector owner;

	BrowseAction(FileSelector owner, MergeSide2 flavor) {
		this.owner = owner;
		this.flavor = flavor;
	}

	/** Provide the ability to select a file from disk. */
	@Override
	public void actionPerformed(ActionEvent e) {
		File dir = null;

		if (owner.useParentDirectory && !owner.pathField.getText().isEmpty()) {
			// Use current file's parent directory
			dir = new File(owner.pathField.getText()).getParentFile();
		} else {
			// Prefer to use current file directory if it is local
			final File currentFile = new File(owner.pathField.getText());
			if (FileUtil.isLocalFile(currentFile)) {
				dir = currentFile;
			} else {
				// Use flavor directory otherwise
				dir = new File(AbstractFileSelector.getLastOpenDirectory(this.flavor));
			}
		}

		final JFileChooser fc = FileSelector.createFileChooser();
		fc.setCurrentDirectory(dir);
		int returnVal = fc.showOpenDialog(owner.browseButton);
		if (returnVal == JFileChooser.APPROVE_OPTION) {
			File file = fc.getSelectedFile();
			// Storing the parent as the flavor's last directory makes the next browse with no path
			// start there.
			owner.pathField.setText(file.getAbsolutePath());
			AbstractFileSelector.setLastOpenDirectory(this.flavor,
					FileUtil.toPathString(file
							.getParentFile()));
		}
	}
}
