/*
 * Forwards every change to the user name document, whether insertion, removal or attribute change,
 * to the auditing panel's fireChanged, so each edit counts as a change.
 */
package jaltalio;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

class UserNameDocumentListener implements DocumentListener {
	final AuditingWorkflowPanel owner;
	
	UserNameDocumentListener(AuditingWorkflowPanel owner) {
		this.owner = owner;
	}
	
	@Override
	public void removeUpdate(DocumentEvent e) {
		owner.fireChanged();
	}
	
	@Override
	public void insertUpdate(DocumentEvent e) {
		owner.fireChanged();
	}
	
	@Override
	public void changedUpdate(DocumentEvent e) {
		owner.fireChanged();
	}
}
