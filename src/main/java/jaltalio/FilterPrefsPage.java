/*
 * Shows one sentence made of a label, a clickable link that runs OpenFiltersAction, and a second
 * label; the page stores no values of its own.
 */
package jaltalio;

import com.garravik.product.simmerge.l10n.messages.MessageKey;

import java.awt.FlowLayout;

import javax.swing.JLabel;

public class FilterPrefsPage extends PreferencesGroup {

	public FilterPrefsPage() {
		super(LocalizedMessages.getMessage(MessageKey.prefgroup_filters_lbl_ignore_diffs));

		// Left-aligned flow layout places the three pieces in reading order on one line.
		getContentPanel().setLayout(new FlowLayout(FlowLayout.LEFT));

		JLabel part1 = new JLabel(LocalizedMessages.getMessage(MessageKey.filters_prefs_stmt_part1));
		ActionLink popup1 = new ActionLink(LocalizedMessages.getMessage(MessageKey.filters_prefs_stmt_part2), OpenFiltersAction.INSTANCE);
		JLabel part3 = new JLabel(LocalizedMessages.getMessage(MessageKey.filters_prefs_stmt_part3));

		getContentPanel().add(part1);
		getContentPanel().add(popup1);
		getContentPanel().add(part3);
	}

	/**
	 * These overrides are empty because the page has no fields to save, load or reset.
	 */
	@Override
	public void save() {
	}

	@Override
	public void load() {
	}

	@Override
	public void resetToDefaults() {
	}

	@Override
	protected void registerBindings() {
	}
}
