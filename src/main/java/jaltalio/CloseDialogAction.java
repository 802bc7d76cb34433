/*
 * Button action with a label that closes the given user/host info dialog when triggered.
 */
package jaltalio;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class CloseDialogAction extends AbstractAction {

	final UserHostInfoDialog dialog;

	CloseDialogAction(UserHostInfoDialog dialog, String text) {
		super(text);
		this.dialog = dialog;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		dialog.close();
	}
}
