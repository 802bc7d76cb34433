/*
 * Button action that puts the preference's default user name into the auditing panel's field; the
 * field's document listener then reports the change.
 */
package jaltalio;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class SystemNameAction extends AbstractAction {
	final AuditingWorkflowPanel owner;
	
	SystemNameAction(AuditingWorkflowPanel owner, String name) {
		super(name);
		this.owner = owner;
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		owner.userNameField.setText((String)SimDiffPreferences.getInstance().auditingUserName.getDefaultValue());
	}
}
