package jaltalio;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ApplyOptionsListener implements ActionListener {

	final ScriptConfigDialog dialog;

	ApplyOptionsListener(final ScriptConfigDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void actionPerformed(final ActionEvent ignored) {
		// Saves and keeps the dialog open; nothing is pending afterwards.
		this.dialog.saveSettings();
		// Stays disabled until the dialog enables it again after a change.
		this.dialog.applyButton.setEnabled(false);
	}
}
