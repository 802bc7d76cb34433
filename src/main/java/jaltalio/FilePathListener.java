/*
 * On every edit of the path field, accepts the path only if it names an existing regular file that
 * parses as XML, then relinks the wizard steps.
 */
package jaltalio;

import com.garravik.module.util.XmlUtils;

import java.io.File;

import javax.swing.event.DocumentEvent;

class FilePathListener extends DocumentAdapter {
	final ImportWizardPanel owner;

	FilePathListener(ImportWizardPanel doc) {
		owner = doc;
	}

	@Override
	public void documentChanged(DocumentEvent e) {
		String path = owner.filePathField.getText();
		File f = new File(path);
		if (f.exists() && f.isFile()) {
			owner.selectedFile = f;
			try {
				owner.document = XmlUtils.parse(f);
			} catch (Exception ex) {
				// A parse failure clears both fields, so the file step counts as invalid.
				owner.selectedFile = null;
				owner.document = null;
			}
		} else {
			// document is left as it was here, but a null selectedFile alone makes the file step
			// invalid.
			owner.selectedFile = null;
		}
		owner.linkSteps();
	}
}
