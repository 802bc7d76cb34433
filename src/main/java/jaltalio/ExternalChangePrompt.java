package jaltalio;

import com.garravik.product.simmerge.l10n.messages.MessageKey;

import java.awt.Component;

import javax.swing.JOptionPane;

/**
 * User prompt to handle the case when a model was modified externally (for example
 * in Simulink) and then we're asked to refresh/recompare the file set.
 */
class ExternalChangePrompt extends CloseSystemPrompt {
	final RefreshAction refreshAction;
	ExternalChangePrompt(RefreshAction refreshAction, Component parentComponent) {
		super(parentComponent);
		this.refreshAction = refreshAction;
	}

	@Override
	protected UserChoice askSaveSystem(String model) {
		// Cancel is the default button, so a model changed outside the tool is not saved by
		// accident.
		Object[] options = yesNoCancelOptions();
		int result = JOptionPane.showOptionDialog(parentComponent,
				LocalizedMessages.formatMessage2(MessageKey.msg_model_modified_external, model),
				LocalizedMessages.formatMessage2(MessageKey.title_save_system, model), JOptionPane.YES_NO_CANCEL_OPTION,
				JOptionPane.QUESTION_MESSAGE, null,	options, options[JOptionPane.CANCEL_OPTION]);
		return mapOptionResult(result);
	}
}
