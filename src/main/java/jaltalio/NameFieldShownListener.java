/*
 * Puts keyboard focus in the name field each time the review panel becomes visible.
 */
package jaltalio;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

class NameFieldShownListener extends ComponentAdapter {
	final ImportWizardPanel owner;

	NameFieldShownListener(ImportWizardPanel doc) {
		owner = doc;
	}

	@Override
	public void componentShown(ComponentEvent e) {
		owner.nameField.requestFocusInWindow();
	}
}
