/*
 * Holds the type and mode chosen in the creation dialog, starting at Attribute and Exclude. Each
 * setter returns the value it replaced. Nothing here updates the buttons; callers use
 * FilterRadioSync for that.
 */
package jaltalio;

class FilterState {

	private FilterType type;
	private FilterMode mode;
	final FilterCreateDialog dialog;

	FilterState(final FilterCreateDialog owner) {
		this.dialog = owner;
		this.type = FilterType.Attribute;
		this.mode = FilterMode.Exclude;
	}

	FilterType getType() {
		return this.type;
	}

	FilterType setType(final FilterType newType) {
		final FilterType oldType = this.type;
		this.type = newType;
		return oldType;
	}

	FilterMode getMode() {
		return this.mode;
	}

	FilterMode setMode(final FilterMode newMode) {
		final FilterMode oldMode = this.mode;
		this.mode = newMode;
		return oldMode;
	}
}
