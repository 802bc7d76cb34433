package jaltalio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.garravik.product.simmerge.SimMerge;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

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
		System.setProperty("com.jaltalio.installdir", new File("install").getAbsolutePath());
		SimMerge.configDir = dir;
		File old = new File(dir, "old.ini");
		Files.write(old.toPath(), ("# previous version\n"
				+ "simmerge.backupLifetime=30\n"
				+ "simmerge.breakLinks=true\n"
				+ "simmerge.noSuchSetting=1\n"
				+ "simmerge.showStartGuide=maybe\n").getBytes("UTF-8"));

		ImportPrefsPanel panel = new ImportPrefsPanel();
		panel.iniEnabledBox.setSelected(true);
		panel.iniPathField.setText(old.getPath());
		Map picked = panel.getIniData();

		assertEquals(2, picked.size());
		assertEquals("30", picked.get("simmerge.backupLifetime"));
		assertFalse(picked.containsKey("simmerge.noSuchSetting"));
		assertFalse(picked.containsKey("simmerge.showStartGuide"));

		SimDiffPreferences.getInstance().applyValues(picked);
		assertEquals(30, ((Number) SimDiffPreferences.getInstance().backupLifetime.getValue()).intValue());
	}

	@Test
	void aPresetNameCanBeTakenOnlyOnce() throws Exception {
		PresetManager presets = PresetManager.getInstance();
		presets.addPreset(Preset.create("clash-test", new ItemRef(ItemKind.Commands, "disp(1)")));
		try {
			assertThrows(DuplicatePresetException.class,
					() -> presets.addPreset(Preset.create("clash-test", new ItemRef(ItemKind.Commands, "disp(2)"))));
		} finally {
			presets.removePreset("clash-test");
		}
	}
}
