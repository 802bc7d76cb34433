/*
 * Covers importing an earlier version's ini file into the preferences, and the rule that preset
 * names are unique. The first test reads an ini through ImportPrefsPanel directly and applies the
 * filtered map. The second reaches the same panel through the preferences dialog's import wizard
 * and checks the jaltalio.ini that Save writes. The third adds a preset twice under one name.
 */
package jaltalio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import com.garravik.product.simmerge.SimMerge;
import com.garravik.product.simmerge.l10n.messages.MessageKey;

import java.awt.GraphicsEnvironment;
import java.io.File;
import java.nio.file.Files;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Import of the previous version's preferences, and the preset names they rest on.
 */
class PrefsImportTest {

	@TempDir
	File dir;

	@Test
	void oldSettingsAreOfferedAndAppliedButUnknownKeysAndBadValuesAreNot() throws Exception {
		// Sets the same two values as PreferencesDialogTest.startWith but leaves the preference
		// singletons as they are.
		System.setProperty("com.jaltalio.installdir", new File("install").getAbsolutePath());
		SimMerge.configDir = dir;
		File old = new File(dir, "old.ini");
		// Four settings: one valid number, one valid boolean, one key the program does not know,
		// and one boolean with a value that is not a boolean.
		Files.write(old.toPath(), ("# previous version\n"
				+ "simmerge.backupLifetime=30\n"
				+ "simmerge.breakLinks=true\n"
				+ "simmerge.noSuchSetting=1\n"
				+ "simmerge.showStartGuide=maybe\n").getBytes("UTF-8"));

		ImportPrefsPanel panel = new ImportPrefsPanel();
		panel.iniEnabledBox.setSelected(true);
		panel.iniPathField.setText(old.getPath());
		Map picked = panel.getIniData();

		// Of the four, only backupLifetime and breakLinks pass the filter, so the map has two
		// entries.
		assertEquals(2, picked.size());
		assertEquals("30", picked.get("simmerge.backupLifetime"));
		assertFalse(picked.containsKey("simmerge.noSuchSetting"));
		assertFalse(picked.containsKey("simmerge.showStartGuide"));

		// The map holds strings, and applying it turns "30" into the number 30.
		SimDiffPreferences.getInstance().applyValues(picked);
		assertEquals(30, ((Number) SimDiffPreferences.getInstance().backupLifetime.getValue()).intValue());
	}

	@Test
	void theImportButtonOfThePreferencesTakesTheOldFolderAndApplySavesIt() throws Exception {
		assumeFalse(GraphicsEnvironment.isHeadless());
		SimDiffPreferences prefs = PreferencesDialogTest.startWith(dir);
		// The old ini is placed in a "SimDiff 3" folder under the config dir, where the import is
		// expected to find it.
		File old = new File(dir, "SimDiff 3/jaltalio.ini");
		old.getParentFile().mkdirs();
		Files.write(old.toPath(), "simmerge.backupLifetime=45\n".getBytes("UTF-8"));

		PreferencesDialog[] dlg = new PreferencesDialog[1];
		SwingUtilities.invokeAndWait(() -> dlg[0] = new PreferencesDialog(new JFrame()));
		SwingUtilities.invokeLater(() -> dlg[0].setVisible(true));
		AbstractButton importButton = PresetsTest.find(dlg[0], AbstractButton.class,
				LocalizedMessages.getMessage(MessageKey.import_prefs_button));
		// Queued because the click opens the wizard dialog; await then polls until the wizard
		// shows the import panel.
		SwingUtilities.invokeLater(importButton::doClick);
		ImportPrefsPanel panel = PresetsTest.await(DefaultWizardDialog.class, ImportPrefsPanel.class);
		SwingUtilities.invokeAndWait(() -> {
			panel.iniEnabledBox.setSelected(true);
			panel.iniPathField.setText(old.getPath());
			((DefaultWizardDialog) SwingUtilities.getWindowAncestor(panel)).closeWithResult(0);
		});
		SwingUtilities.invokeAndWait(() -> {
			assertTrue(dlg[0].saveButton.isEnabled());
			dlg[0].saveButton.doClick();
			dlg[0].dispose();
		});

		// Read straight from the file, so the check covers what Save wrote: the imported lifetime
		// and the flag recording that the old preferences were imported.
		Map saved = IniConfig.readValues(new File(dir, "jaltalio.ini"));
		assertEquals("45", saved.get(prefs.backupLifetime.getKey()));
		assertEquals("true", saved.get(prefs.SD3PreferencesImported.getKey()));
	}

	@Test
	void aPresetNameCanBeTakenOnlyOnce() throws Exception {
		// The manager is a shared singleton, so the preset is removed in finally, keeping the name
		// free for later tests.
		PresetManager presets = PresetManager.getInstance();
		presets.addPreset(Preset.create("clash-test", new ItemRef(ItemKind.Commands, "disp(1)")));
		try {
			// The second preset differs only in its contents, so the clash comes from the name
			// alone.
			assertThrows(DuplicatePresetException.class,
					() -> presets.addPreset(Preset.create("clash-test", new ItemRef(ItemKind.Commands, "disp(2)"))));
		} finally {
			presets.removePreset("clash-test");
		}
	}
}
