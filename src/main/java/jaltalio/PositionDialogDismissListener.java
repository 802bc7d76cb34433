/*
 * Hides both positioning frames of the dialog and makes the dialog's parent visible again, leaving
 * the dialog's result untouched.
 */
package jaltalio;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PositionDialogDismissListener implements ActionListener {
	final WindowPositionDialog dialog;

	PositionDialogDismissListener(WindowPositionDialog dialog1) {
		this.dialog = dialog1;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		dialog.contribFrame.setVisible(false);
		dialog.targetFrame.setVisible(false);
		dialog.getParent().setVisible(true);
	}
}
