/*
 * Radio-button action labelled with a mode's localized text. When fired, it stores that mode in
 * the dialog's FilterState unless the sync helper is currently updating the buttons.
 */
package jaltalio;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

@SuppressWarnings("serial")
class FilterModeAction extends AbstractAction {

	private final FilterMode mode;
	final FilterRadioSync syncer;

	public FilterModeAction(final FilterRadioSync syncer, final FilterMode mode) {
		super(FilterCreateDialog.modeLabel(mode));
		this.syncer = syncer;
		this.mode = mode;
	}

	@Override
	public void actionPerformed(final ActionEvent e) {
		if (!this.syncer.updating) {
			this.syncer.dialog.state.setMode(this.mode);
		}
	}

}
