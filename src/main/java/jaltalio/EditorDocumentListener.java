/*
 * Forwards every document event, whether insertion, removal or attribute change, to the editor
 * panel's fireChange, so the panel's change listeners hear of any edit.
 */
package jaltalio;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

class EditorDocumentListener implements DocumentListener {
	final ScriptEditorPanel panel;

	EditorDocumentListener(ScriptEditorPanel p) {
		panel = p;
	}

	@Override
	public void removeUpdate(DocumentEvent e) {
		panel.fireChange();
	}

	@Override
	public void insertUpdate(DocumentEvent e) {
		panel.fireChange();
	}

	@Override
	public void changedUpdate(DocumentEvent e) {
		panel.fireChange();
	}
}
