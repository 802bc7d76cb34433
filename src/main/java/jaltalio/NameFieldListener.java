/*
 * Each edit of the name field rechecks whether Finish is allowed and keeps focus in that field.
 */
package jaltalio;

import javax.swing.event.DocumentEvent;

class NameFieldListener extends DocumentAdapter {
	final ImportWizardPanel owner;

	NameFieldListener(ImportWizardPanel doc) {
		owner = doc;
	}

	@Override
	public void documentChanged(DocumentEvent e) {
		owner.updateFinishState();
		owner.nameField.requestFocusInWindow();
	}
}
