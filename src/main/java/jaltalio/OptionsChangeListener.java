package jaltalio;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Enables the dialog's apply button on any change event; it never disables it.
 */
class OptionsChangeListener implements ChangeListener {

	final ScriptConfigDialog dialog;

	OptionsChangeListener(final ScriptConfigDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void stateChanged(final ChangeEvent e) {
		// A change in any editor leaves something to apply.
		this.dialog.applyButton.setEnabled(true);
	}
}
