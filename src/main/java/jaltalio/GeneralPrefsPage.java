package jaltalio;

import com.garravik.product.simmerge.l10n.messages.MessageKey;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.Window;

import javax.swing.BorderFactory;
import javax.swing.JButton;

/**
 * The general page: the import button, then filters, backup, MATLAB, colors, window positions and
 * imported preferences, in that order.
 */
public class GeneralPrefsPage extends PreferencePanel {
	public GeneralPrefsPage(Window owner) {
		super(owner, LocalizedMessages.getMessage(MessageKey.general_preferences_title));
	}

	@Override
	protected void initExtraPanel() {
		// Always true, so the import button is always added.
		if (true) {
			// create the button
			JButton button = new JButton(LocalizedMessages.getMessage(MessageKey.import_prefs_button));
			button.setToolTipText(LocalizedMessages.getMessage(MessageKey.import_prefs_button_tooltip));
			IconLoader.styleButton(button);
			button.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

			// if import defaults exist and not already imported initially, colorize it
			final boolean imported = (Boolean) SimDiffPreferences.getInstance().SD3PreferencesImported.getValue();
			// The button turns red only while importable files exist and the import has not yet
			// been offered.
			if ((!imported) && ImportPrefsPanel.hasImportableFiles()) {
				button.setBackground(Color.RED);
			}

			// add the action listener to the button
			button.addActionListener(new ImportPrefsListener(this, button));

			// add the button to the extra panel
			GridBagConstraints constraints = new GridBagConstraints();
			constraints.anchor = GridBagConstraints.LINE_START;
			constraints.gridwidth = GridBagConstraints.REMAINDER;
			constraints.fill = GridBagConstraints.HORIZONTAL;
			constraints.weightx = 1.0;
			extraPanel.add(button, constraints);
		}

		// ...but do this regardless
		super.initExtraPanel();
	}

	@Override
	protected PreferencesGroup[] createSections() {
		MatlabPreferencesGroup matlabPG = new MatlabPreferencesGroup();

		// Listed in display order; the import listener iterates over these sections to apply
		// imported values.
		return new PreferencesGroup[] {new FilterPrefsPage(), new BackupPreferencesPanel(), matlabPG, new ColorPrefsPage(owner), new WindowPositionsGroup(owner), new ImportedPreferencesGroup()};
    }

	@Override
	protected void applySettings() {
		SimDiffPreferences prefsRecord = SimDiffPreferences.getInstance();

		// save the new settings
		prefsRecord.save();
		// save the MATLAB installations as well
		MatlabInstallations.getInstance().save();
	}
}
