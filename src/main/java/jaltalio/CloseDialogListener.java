package jaltalio;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Holds only the dialog to close; the ActionEvent carries nothing this listener uses.
 */
class CloseDialogListener implements ActionListener {

	final ScriptConfigDialog dialog;

	CloseDialogListener(final ScriptConfigDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void actionPerformed(final ActionEvent ignored) {
		// Cancel asks about pending changes, like the window's close button.
		this.dialog.closeWithConfirmation();
	}
}
