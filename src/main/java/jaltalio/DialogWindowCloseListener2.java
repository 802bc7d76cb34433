/*
 * Routes the window's close request to the dialog's closeWithConfirmation, so closing from the
 * window frame follows the same confirmation path as other closes.
 */
package jaltalio;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class DialogWindowCloseListener2 extends WindowAdapter {

	final ScriptConfigDialog dialog;

	DialogWindowCloseListener2(final ScriptConfigDialog dialog) {
		super();
		this.dialog = dialog;
	}

	@Override
	public void windowClosing(final WindowEvent we) {
		this.dialog.closeWithConfirmation();
	}
}
