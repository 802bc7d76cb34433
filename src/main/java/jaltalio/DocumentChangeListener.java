package jaltalio;

import javax.swing.event.DocumentEvent;

/**
 * Listener on the path documents of the {@link StartMergeDialog} that updates the start button
 * whenever a path changes
 */
class DocumentChangeListener extends DocumentAdapter {

	DocumentChangeListener(StartMergeDialog _owner) {
		owner = _owner;
	}
	final StartMergeDialog owner;

	@Override
	public void documentChanged(DocumentEvent e) {
		owner.updateStartButton();
	}
}
