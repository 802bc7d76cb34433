/*
 * Swing action that opens a file chooser filtered to the "af" extension and writes the absolute
 * path of the chosen file into the owning panel's path field.
 */
package jaltalio;

import com.garravik.product.simmerge.l10n.messages.MessageKey;

import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.AbstractAction;
import javax.swing.JFileChooser;
import javax.swing.filechooser.FileNameExtensionFilter;

class BrowseAction2 extends AbstractAction {

	final ImportButtons buttons;

	BrowseAction2(ImportButtons buttons, String label) {
		super(label);
		this.buttons = buttons;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		JFileChooser jFileChooser = new JFileChooser();
		// When the path field already holds text, the chooser starts at that path instead of its
		// default directory.
		if (!buttons.owner.filePathField.getText().isEmpty())
			jFileChooser = new JFileChooser(buttons.owner.filePathField.getText());

		FileNameExtensionFilter fil = new FileNameExtensionFilter(
				LocalizedMessages.getMessage(MessageKey.af_import_file_filter),
				"af");
		jFileChooser.setFileFilter(fil);

		if (jFileChooser.showOpenDialog(buttons.owner.filePanel) == JFileChooser.APPROVE_OPTION) {
			File selectedFile = jFileChooser.getSelectedFile();
			// A name typed into the dialog can point to a file that doesn't exist; the field is
			// then left unchanged.
			if (selectedFile.exists())
				buttons.owner.filePathField.setText(selectedFile.getAbsolutePath());
		}
	}
}
