/*
 * Handles the OK action by saving every editor's settings and then disposing the dialog, with no
 * confirmation prompt.
 */
package jaltalio;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SaveAndCloseListener implements ActionListener {

	final ScriptConfigDialog dialog;

	SaveAndCloseListener(final ScriptConfigDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void actionPerformed(final ActionEvent ignored) {
		this.dialog.saveSettings();
		this.dialog.dispose();
	}
}
