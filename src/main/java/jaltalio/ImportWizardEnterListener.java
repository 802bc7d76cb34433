/*
 * Pressing Enter in the file path field moves the wizard to its next page.
 */
package jaltalio;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ImportWizardEnterListener implements ActionListener {
	final ImportWizardPanel owner;

	ImportWizardEnterListener(ImportWizardPanel doc) {
		owner = doc;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		owner.goNext();
	}
}
