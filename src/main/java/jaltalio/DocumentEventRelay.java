package jaltalio;

import java.util.Iterator;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Forwards path document events to the owner first, then to its registered document listeners.
 */
class DocumentEventRelay implements DocumentListener {

	final AbstractFileSelector owner;

	DocumentEventRelay(AbstractFileSelector owner) {
		this.owner = owner;
	}

	/** A change in the document causes the selected model to get updated. */
	@Override
	public void changedUpdate(DocumentEvent event) {
		// The owner re-validates before external listeners are told, so they see the updated
		// selectedModel.
		onDocumentEvent(event);
		for (Iterator it = owner.documentListeners.iterator(); it.hasNext();) {
			((DocumentListener) it.next())
					.changedUpdate(event);
		}
	}

	/** A change in the document causes the selected model to get updated. */
	@Override
	public void insertUpdate(DocumentEvent event) {
		onDocumentEvent(event);
		for (Iterator it = owner.documentListeners.iterator(); it.hasNext();) {
			((DocumentListener) it.next())
					.insertUpdate(event);
		}
	}

	/** A change in the document causes the selected model to get updated. */
	@Override
	public void removeUpdate(DocumentEvent event) {
		onDocumentEvent(event);
		for (Iterator it = owner.documentListeners.iterator(); it.hasNext();) {
			((DocumentListener) it.next())
					.removeUpdate(event);
		}
	}

	private void onDocumentEvent(DocumentEvent ev) {
		owner.onDocumentChanged();
	}
}
