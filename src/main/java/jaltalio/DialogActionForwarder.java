/*
 * Relays the OK button's press to the dialog's listeners as a new event sourced here, keeping the
 * ID and command.
 */
package jaltalio;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DialogActionForwarder implements ActionListener {
	final MessageDialog dialog;
	
	DialogActionForwarder(MessageDialog dialog) {
		this.dialog = dialog;
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		dialog.fireAction(new ActionEvent(this, e.getID(), e.getActionCommand()));
	}
}
