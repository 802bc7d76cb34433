/*
 * Shows a function picker owned by the given dialog and inserts the chosen name at the editor's
 * caret; a null selection means nothing was picked and the text stays unchanged.
 */
package jaltalio;

import com.garravik.product.simmerge.gui.swing.dialogs.FunctionPickerDialog;
import com.garravik.product.simmerge.l10n.messages.MessageKey;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;

class InsertFunctionListener implements ActionListener {
	final ScriptEditorPanel panel;

	final JDialog dialog;

	InsertFunctionListener(ScriptEditorPanel p, JDialog d) {
		panel = p;
		dialog = d;
	}

	@Override
	public void actionPerformed(ActionEvent ev) {
		try {
			FunctionPickerDialog dlg = new FunctionPickerDialog(dialog);
			dlg.setVisible(true);
			String funcName = dlg.getSelectedFunction();
			if (funcName != null) {
				panel.editor.insert(funcName, panel.editor.getCaretPosition());
			}
		} catch (Exception e) {
			// Any exception from the picker or from the insertion ends up here as an error message
			// to the user.
			UserMessage
					.error(LocalizedMessages
							.getMessage(MessageKey.msg_dlg_generic_unable_to_set_break_links_prefs));

		}

	}
}
