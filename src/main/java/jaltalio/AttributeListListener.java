/*
 * Any entry added to, removed from or changed in the selected-attribute list recomputes the
 * wizard's step links, so the attributes step leads on only while the list has entries.
 */
package jaltalio;

import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

class AttributeListListener implements ListDataListener {
	final ImportWizardPanel owner;

	AttributeListListener(ImportWizardPanel doc) {
		owner = doc;
	}

	@Override
	public void intervalAdded(ListDataEvent e) {
		updateWizard(e);
	}

	@Override
	public void intervalRemoved(ListDataEvent e) {
		updateWizard(e);
	}

	@Override
	public void contentsChanged(ListDataEvent e) {
		updateWizard(e);
	}

	private void updateWizard(ListDataEvent e) {
		owner.linkSteps();
	}
}
