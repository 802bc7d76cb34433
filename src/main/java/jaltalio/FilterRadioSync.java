/*
 * Copies the dialog's FilterState into its radio buttons, selecting the button for the current
 * type and the button for the current mode.
 */
package jaltalio;

class FilterRadioSync {

	// set while the buttons are being synced, so the radio actions ignore the resulting events
	boolean updating;
	final FilterCreateDialog dialog;

	FilterRadioSync(final FilterCreateDialog owner) {
		this.dialog = owner;
		this.updating = false;
	}

	/**
	 * The updating flag is raised for both selections and lowered only after them. Values outside
	 * the known types or modes raise an AssertionError.
	 */
	void syncButtons() {
		this.updating = true;
		switch (this.dialog.state.getType()) {
		case Attribute:
			this.dialog.attributeButton.setSelected(true);
			break;
		case Element:
			this.dialog.elementButton.setSelected(true);
			break;
		default:
			throw new AssertionError("unexpected filter type");
		}
		switch (this.dialog.state.getMode()) {
		case Exclude:
			this.dialog.excludeButton.setSelected(true);
			break;
		case Include:
			this.dialog.includeButton.setSelected(true);
			break;
		default:
			throw new AssertionError("unexpected filter mode");
		}
		this.updating = false;
	}

}
