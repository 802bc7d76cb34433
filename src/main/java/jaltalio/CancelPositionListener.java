/*
 * Marks the owning position dialog as cancelled by storing 2 in its result, then hides that
 * dialog.
 */
package jaltalio;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CancelPositionListener implements ActionListener {
	final WindowPositionDialog dialog;

	CancelPositionListener(WindowPositionDialog dialog1) {
		this.dialog = dialog1;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		dialog.result = 2;
		this.dialog.setVisible(false);
	}
}
