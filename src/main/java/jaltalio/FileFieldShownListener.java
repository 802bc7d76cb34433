/*
 * Moves keyboard focus to the file path field each time the file-selection panel becomes visible.
 */
package jaltalio;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

class FileFieldShownListener extends ComponentAdapter {
	final ImportWizardPanel owner;

	FileFieldShownListener(ImportWizardPanel doc) {
		owner = doc;
	}

	@Override
	public void componentShown(ComponentEvent e) {
		owner.filePathField.requestFocusInWindow();
	}
}
