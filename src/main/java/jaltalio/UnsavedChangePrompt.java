/*
 * Asks, in a yes/no/cancel dialog with cancel preselected, whether to save a model that has
 * unsaved changes, and maps the clicked button to a UserChoice. RefreshAction uses it only in
 * comparison mode.
 */
package jaltalio;

import com.garravik.product.simmerge.l10n.messages.MessageKey;

import java.awt.Component;

import javax.swing.JOptionPane;

/**
 * User prompt to handle the case when a model to be refreshed/recompared has unsaved changes.
 */
class UnsavedChangePrompt extends CloseSystemPrompt {
	final RefreshAction refreshAction;
	UnsavedChangePrompt(RefreshAction refreshAction, Component parentComponent) {
		super(parentComponent);
		this.refreshAction = refreshAction;
	}

	@Override
	protected UserChoice askSaveSystem(String model) {
		Object[] options = yesNoCancelOptions();
		// Cancel is the initial selection, so the default answer stops the refresh.
		int result = JOptionPane.showOptionDialog(parentComponent,
				LocalizedMessages.formatMessage2(MessageKey.msg_unsaved_changes_on_model, model),
				LocalizedMessages.formatMessage2(MessageKey.title_save_system, model), JOptionPane.YES_NO_CANCEL_OPTION,
				JOptionPane.QUESTION_MESSAGE, null,	options, options[JOptionPane.CANCEL_OPTION]);
		return mapOptionResult(result);
	}
}
