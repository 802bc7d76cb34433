/*
 * Hides the contributing and target frames of the position dialog and shows the dialog's parent
 * again, without changing the dialog's result.
 */
package jaltalio;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PositionDialogHideListener implements ActionListener {
	final WindowPositionDialog dialog;

	PositionDialogHideListener(WindowPositionDialog dialog1) {
		this.dialog = dialog1;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		dialog.contribFrame.setVisible(false);
		dialog.targetFrame.setVisible(false);
		dialog.getParent().setVisible(true);
	}
}
