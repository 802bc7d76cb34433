/*
 * Marks the owning position dialog as confirmed by storing 1 in its result, then hides that
 * dialog.
 */
package jaltalio;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ConfirmPositionListener implements ActionListener {
	final WindowPositionDialog dialog;

	ConfirmPositionListener(WindowPositionDialog dialog1) {
		this.dialog = dialog1;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		dialog.result = 1;
		dialog.setVisible(false);
	}
}
