package jaltalio;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Rechecks the report path on every key release in the combo's editor, so validity follows typing.
 */
class ReportFileKeyListener extends KeyAdapter {
	final ReportFileLocationPanel owner;
	
	ReportFileKeyListener(ReportFileLocationPanel owner) {
		this.owner = owner;
	}
	
	@Override
	public void keyReleased(KeyEvent e) {
		owner.refreshStatus();
	}
}
