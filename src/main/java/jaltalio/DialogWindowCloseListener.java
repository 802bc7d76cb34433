/*
 * Turns closing the dialog window into an action event with command "window close", so listeners
 * handle it like OK.
 */
package jaltalio;

import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class DialogWindowCloseListener extends WindowAdapter {
	final MessageDialog dialog;
	
	DialogWindowCloseListener(MessageDialog dialog) {
		this.dialog = dialog;
	}
	
	@Override
	public void windowClosing(WindowEvent e) {
		dialog.fireAction(new ActionEvent(this, e.getID(), "window close"));
	}
}
