/*
 * Radio-button action labelled with a type's localized text. When fired, it stores that type in
 * the dialog's FilterState unless the sync helper is updating the buttons.
 */
package jaltalio;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

@SuppressWarnings("serial")
class FilterTypeAction extends AbstractAction {

	private final FilterType type;
	final FilterRadioSync syncer;

	public FilterTypeAction(final FilterRadioSync syncer, final FilterType type) {
		super(FilterCreateDialog.typeLabel(type));
		this.syncer = syncer;
		this.type = type;
	}

	@Override
	public void actionPerformed(final ActionEvent e) {
		if (!this.syncer.updating) {
			this.syncer.dialog.state.setType(this.type);
		}
	}
}
