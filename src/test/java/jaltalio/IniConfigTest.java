/*
 * Checks IniConfig through a small subclass that declares one setting for each kind of converter:
 * string, boolean, integer, rectangle, string array and enum. Each test builds a config on a file
 * in a temporary folder, writes the file with save or by hand, and reads it with load on a new
 * instance, comparing values, defaults and isSet. The version passed to the constructor decides
 * whether a file is read at all, and the overridden backup hook records each old version that is
 * set aside.
 */
package jaltalio;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Rectangle;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The ini file behind the preferences and the licence configuration: settings declared the way
 * SimDiffPreferences declares them are written by save and read back by load.
 */
class IniConfigTest {

	@TempDir
	File dir;

	/** Declares its settings like SimDiffPreferences: field initializers calling createSetting. */
	static class Prefs extends IniConfig {
		final Setting script = createSetting(SettingType.STRING, "simmerge.blMatlabScriptBase", "");
		final Setting flag = createSetting(SettingType.BOOLEAN, "simmerge.breakLinks", false);
		final Setting lifetime = createSetting(SettingType.INTEGER, "simmerge.backupLifetime", 7);
		/**
		 * A null default: the setting stays null until it is set, and the unreadable-value test
		 * relies on that.
		 */
		final Setting position = createSetting(RectangleConverter.INSTANCE, "simmerge.documentWindowPosition", null);
		final Setting order = createSetting(StringArrayConverter.INSTANCE, "matlab.connectionTypeOrder", new String[] { "eng", "com" });
		final Setting hilite = createSetting(EnumConverter.forClass(HiliteType.class), "simmerge.hilite", HiliteType.find);
		/**
		 * Records the old version from each backup call; no file is copied.
		 */
		final List<String> backups = new ArrayList<String>();

		Prefs(File file, String version) {
			super(file, version);
			// Field initializers run only after super(...) returns, so initialize() is called
			// here, once every createSetting call above has run.
			initialize();
		}

		@Override
		protected String getHeader() {
			return "test configuration";
		}

		@Override
		protected void backupOutdatedFile(File iniFile, String oldVersion) {
			backups.add(oldVersion);
		}
	}

	@Test
	void savedValuesAreReadBackAndUnsetOnesKeepTheirDefaults() throws IOException {
		// The file sits in a folder that does not exist yet, so save must create it.
		File file = new File(new File(dir, "config"), "jaltalio.ini");
		Prefs written = new Prefs(file, "20100703");
		// A quote, a backslash and a newline must survive the escaping on save and the unescaping
		// on load.
		written.script.setValue("disp('a\\b');\nx = 1;");
		written.flag.setValue(Boolean.TRUE);
		written.order.setValue(new String[] { "com", "jmi" });
		written.hilite.setValue(HiliteType.user2);
		// a save handler pushes a value kept elsewhere into its setting just before writing
		written.addSaveHandler(new SaveHandler() {
			@Override
			public void onEvent(IniConfig config) {
				((Prefs) config).position.setValue(new Rectangle(10, 20, 300, 200));
			}
		});
		// The handler runs during save, so the position reaches the file although it was never set
		// directly.
		written.save();

		// A new instance of the same version shows that the values come from the file and not from
		// the writer's memory.
		Prefs read = new Prefs(file, "20100703");
		read.load();
		assertEquals("disp('a\\b');\nx = 1;", read.script.getValue());
		assertEquals(Boolean.TRUE, read.flag.getValue());
		assertEquals(new Rectangle(10, 20, 300, 200), read.position.getValue());
		assertArrayEquals(new String[] { "com", "jmi" }, (String[]) read.order.getValue());
		assertEquals(HiliteType.user2, read.hilite.getValue());
		// lifetime was never set, so it reads back as its default of 7 and isSet stays false,
		// unlike flag.
		assertEquals(Integer.valueOf(7), read.lifetime.getValue());
		assertFalse(read.lifetime.isSet());
		assertTrue(read.flag.isSet());
		// Both sides use the same version, so load must not call the backup hook.
		assertTrue(read.backups.isEmpty());
		// findSetting must return the very object declared in the field for that key.
		assertEquals(read.flag, read.findSetting("simmerge.breakLinks"));
	}

	@Test
	void fileOfAnotherVersionIsBackedUpAndNotRead() throws IOException {
		File file = new File(dir, "jaltalio.ini");
		// The file states version 20090101 while the config expects 20100703.
		Files.write(file.toPath(), "# old\nini.version=20090101\nsimmerge.breakLinks=true\n".getBytes(StandardCharsets.UTF_8));

		Prefs prefs = new Prefs(file, "20100703");
		prefs.load();
		// The true in the old file is not read, so the default false remains.
		assertEquals(Boolean.FALSE, prefs.flag.getValue());
		assertEquals(List.of("20090101"), prefs.backups);
	}

	@Test
	void unreadableValueKeepsItsDefaultAndTheOthersAreRead() throws IOException {
		File file = new File(dir, "jaltalio.ini");
		// One bad integer, a position with three numbers instead of four, spaces around "=", a ";"
		// comment line and a key with no setting.
		Files.write(file.toPath(), ("ini.version=1\n; comment\nsimmerge.backupLifetime=many\nsimmerge.breakLinks = true\n"
				+ "simmerge.documentWindowPosition=1,2,3\nunknown.key=1\n").getBytes(StandardCharsets.UTF_8));

		Prefs prefs = new Prefs(file, "1");
		prefs.load();
		// "many" is not an integer, so lifetime keeps 7; "1,2,3" gives no rectangle, so position
		// keeps its null default; the spaced line still sets flag to true.
		assertEquals(Integer.valueOf(7), prefs.lifetime.getValue());
		assertNull(prefs.position.getValue());
		assertEquals(Boolean.TRUE, prefs.flag.getValue());
	}

	@Test
	void listenersHearChangesOnlyAndClearGoesBackToDefaults() {
		Prefs prefs = new Prefs(new File(dir, "x.ini"), "1");
		final List<Object> heard = new ArrayList<Object>();
		prefs.lifetime.addListener(new DataListener<Integer>() {
			@Override
			public void valueChanged(Setting<Integer> setting, Integer oldValue, Integer newValue) {
				heard.add(oldValue + "->" + newValue);
			}
		});
		// 7 equals the current default, so no event fires; 9 gives "7->9", and clear gives "9->7"
		// back to the default.
		prefs.lifetime.setValue(Integer.valueOf(7));
		prefs.lifetime.setValue(Integer.valueOf(9));
		prefs.clear();
		assertEquals(List.of("7->9", "9->7"), heard);
		// After clear the setting counts as unset again.
		assertFalse(prefs.lifetime.isSet());
	}
}
