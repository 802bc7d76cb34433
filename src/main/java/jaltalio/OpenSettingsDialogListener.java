/*
 * When its action fires, opens the manage-presets dialog sized to its content and centred over the
 * script configuration dialog.
 */
package jaltalio;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OpenSettingsDialogListener implements ActionListener {

	final ScriptConfigDialog dialog;

	OpenSettingsDialogListener(final ScriptConfigDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void actionPerformed(final ActionEvent ignored) {
		// The editors hear of changed presets through the preset store's listeners.
		final ManagePresetsDialog manageDialog = new ManagePresetsDialog(this.dialog);
		// Packing first lets the centring use the dialog's real size.
		manageDialog.pack();
		manageDialog.setLocationRelativeTo(this.dialog);
		manageDialog.setVisible(true);
	}
}
