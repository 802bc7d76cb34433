/*
 * Copies the dialog's info text to the system clipboard as plain string data. The dialog is
 * registered as the clipboard owner, so it is told when another program replaces the contents.
 */
package jaltalio;

import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class CopyToClipboardAction extends AbstractAction {

	final UserHostInfoDialog dialog;

	CopyToClipboardAction(UserHostInfoDialog dialog, String text) {
		super(text);
		this.dialog = dialog;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		StringSelection selection = new StringSelection(
				dialog.infoText.getText());
		Toolkit.getDefaultToolkit().getSystemClipboard()
				.setContents(selection, dialog);
	}
}
