/*
 * Forwards clicks on the auditing panel's radio buttons and checkbox to the owner's fireChanged.
 */
package jaltalio;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AuditingUpdateListener implements ActionListener {
	final AuditingWorkflowPanel owner;
	
	AuditingUpdateListener(AuditingWorkflowPanel owner) {
		this.owner = owner;
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		owner.fireChanged();
	}
}
