/*
 * Handles the import button: it opens the panel's M-file chooser over the button and, only when
 * the user approves, reads the chosen file and replaces the editor's whole text with it.
 */
package jaltalio;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JFileChooser;

class ImportButtonListener implements ActionListener {
	final ScriptEditorPanel panel;

	ImportButtonListener(ScriptEditorPanel p) {
		panel = p;
	}

	@Override
	public void actionPerformed(ActionEvent ev) {
		JFileChooser fc = panel.createFileChooser();
		int ret = fc.showOpenDialog(panel.importButton);
		if (ret == JFileChooser.APPROVE_OPTION) {
			File f = fc.getSelectedFile();
			String text = panel.readFile(f);
			panel.editor.setText(text);
		}
	}
}
