package jaltalio;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Rechecks the report path whenever the combo fires an action, such as picking a history entry.
 */
class ReportFileComboListener implements ActionListener {
	final ReportFileLocationPanel owner;
	
	ReportFileComboListener(ReportFileLocationPanel owner) {
		this.owner = owner;
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		owner.refreshStatus();
	}
}
