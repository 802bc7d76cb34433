/*
 * Shared Swing helpers for the dialog tests, plus one end-to-end test of presets. find walks a
 * component tree depth first; await polls the open windows until one of the given class shows the
 * given component; press and choose queue clicks and answer file choosers; start runs the program
 * in a child JVM with a given home. The test imports, adds and exports presets in the Manage
 * presets dialog under a temporary user home and checks the export and the store. It then starts
 * the program three times, once to list the presets and twice to use one by name.
 */
package jaltalio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import com.garravik.component.l10n.messages.ComponentMessages;
import com.garravik.product.simmerge.LicensedLaunch;
import com.garravik.product.simmerge.SimMerge;
import com.garravik.product.simmerge.l10n.messages.MessageKey;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.io.File;
import java.lang.reflect.Field;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The presets job: presets made and imported in the Manage presets dialog, exported and saved,
 * and used by name at the next start.
 */
class PresetsTest {

	@TempDir
	File dir;

	/**
	 * Depth-first search in component order that returns the first match; with a null text, any
	 * component of the type matches. With a non-null text the candidate is cast to AbstractButton,
	 * so a type that is not a button throws ClassCastException.
	 */
	static <T extends Component> T find(Container root, Class<T> type, String text) {
		for (Component c : root.getComponents()) {
			if (type.isInstance(c) && (text == null || text.equals(((AbstractButton) c).getText()))) {
				return type.cast(c);
			}
			if (c instanceof Container) {
				T found = find((Container) c, type, text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The showing dialog of the given class that holds a component of the given type. */
	static <T extends Component> T await(Class<? extends Window> window, Class<T> type) throws InterruptedException {
		// Up to 200 passes 50 ms apart, about 10 seconds, before the test fails with an
		// AssertionError.
		for (int i = 0; i < 200; i++) {
			for (Window w : Window.getWindows()) {
				// Only showing windows of the given class are searched, so dialogs that are hidden
				// or disposed from earlier steps are skipped.
				T found = window.isInstance(w) && w.isShowing() ? find(w, type, null) : null;
				if (found != null) {
					return found;
				}
			}
			Thread.sleep(50);
		}
		throw new AssertionError("no " + window.getSimpleName() + " showing");
	}

	private static void press(Container root, String text) {
		AbstractButton button = find(root, AbstractButton.class, text);
		// Fails with the button text as its message when no such button exists, rather than with a
		// NullPointerException on the click.
		assertNotNull(button, text);
		// Queued rather than waited for, so a click that opens a modal dialog cannot block the
		// test thread, which still has to answer that dialog.
		SwingUtilities.invokeLater(button::doClick);
	}

	private static void choose(File file) throws Exception {
		// The chooser is searched for inside any showing JDialog.
		JFileChooser chooser = await(JDialog.class, JFileChooser.class);
		SwingUtilities.invokeAndWait(() -> {
			chooser.setSelectedFile(file);
			chooser.approveSelection();
		});
	}

	/** Starts the program in a child JVM with the given home and config dir; returns its exit status. */
	private int start(File home, boolean commandLine, String... args) throws Exception {
		File config = new File(home, "config");
		config.mkdirs();
		// Each start overwrites the ini with three lines: the test marker, the ini version and the
		// accepted EULA file.
		Files.write(new File(config, "jaltalio.ini").toPath(), Arrays.asList("# test",
				"ini.version=20100703", "simmerge.acceptedEulaFile=SimDiff_EULA_2016-10-04.rtf"));
		// the class path of this run: the launcher's own loader when tests run under the JUnit console
		String cp = System.getProperty("java.class.path");
		// Under a URLClassLoader the loader's URLs are appended, so classes it loads that are not
		// on java.class.path reach the child as well.
		if (getClass().getClassLoader() instanceof URLClassLoader) {
			for (URL url : ((URLClassLoader) getClass().getClassLoader()).getURLs()) {
				cp += File.pathSeparator + new File(url.toURI());
			}
		}
		// The child runs headless with its own user home and config dir but shares this JVM's temp
		// dir and install dir, so it reads the presets the test stored in that home.
		List<String> cmd = new ArrayList<>(Arrays.asList(new File(System.getProperty("java.home"), "bin/java").getPath(),
				"-cp", cp, "-Djava.awt.headless=true", "-Duser.home=" + home, "-Djava.io.tmpdir=" + System.getProperty("java.io.tmpdir"),
				"-Dcom.jaltalio.installdir=" + new File("install").getAbsolutePath(), "-Dcom.jaltalio.configdir=" + config));
		if (commandLine) {
			cmd.add("-Dcom.jaltalio.commandline");
		}
		// LicensedLaunch is the main class; the program arguments follow it.
		cmd.add(LicensedLaunch.class.getName());
		cmd.addAll(Arrays.asList(args));
		// Standard error is merged into standard output, and both go to out.txt in the home, which
		// the test reads back.
		Process p = new ProcessBuilder(cmd).directory(home).redirectErrorStream(true)
				.redirectOutput(new File(home, "out.txt")).start();
		// Gives the child up to 180 seconds; a run that has not ended by then fails the test.
		assertTrue(p.waitFor(180, TimeUnit.SECONDS), "the run did not end");
		// Keeps the low 8 bits, as a shell reports exit codes, so -1 becomes 255.
		return p.exitValue() & 0xFF;
	}

	@Test
	void presetsMadeImportedAndExportedInTheDialogAreUsedByNameAtTheNextStart() throws Exception {
		assumeFalse(GraphicsEnvironment.isHeadless());
		System.setProperty("com.jaltalio.installdir", new File("install").getAbsolutePath());
		// this machine's user: the program keeps its presets in the app data folder of the home
		File home = new File(dir, "home");
		String userHome = System.getProperty("user.home");
		// user.home is pointed at a folder under the temp dir, and the cached app data dir is
		// cleared by reflection, so getAppDataDir works it out again from the new home and the
		// store ends up there.
		System.setProperty("user.home", home.getPath());
		Field appData = SimMerge.class.getDeclaredField("appDataDir");
		appData.setAccessible(true);
		appData.set(null, null);
		File store = new File(SimMerge.getAppDataDir(), "presets.xml");
		try {
			File given = new File(dir, "given.xml");
			// An XML file with one Commands preset, which the import button reads.
			Files.write(given.toPath(), ("<Presets><Preset Name=\"imported-9\" Type=\"Commands\" Contents=\"disp(9)\"/>"
					+ "</Presets>").getBytes(StandardCharsets.UTF_8));
			File exported = new File(dir, "exported.xml");

			ManagePresetsDialog[] dlg = new ManagePresetsDialog[1];
			SwingUtilities.invokeAndWait(() -> dlg[0] = new ManagePresetsDialog(new JDialog()));
			SwingUtilities.invokeLater(() -> dlg[0].setVisible(true));
			press(dlg[0], LocalizedMessages.getMessage(MessageKey.script_config_manage_presets_import_button));
			choose(given);
			press(dlg[0], LocalizedMessages.getMessage(MessageKey.script_config_manage_presets_add_button));
			// Found through its window: await returns a button inside the showing NewPresetDialog,
			// and that button's window ancestor is the dialog.
			NewPresetDialog made = (NewPresetDialog) SwingUtilities.getWindowAncestor(await(NewPresetDialog.class, AbstractButton.class));
			SwingUtilities.invokeAndWait(() -> {
				made.nameField.setText("made-9");
				made.closeWithResult(0);
			});
			SwingUtilities.invokeAndWait(() -> {
				PresetPanel2 panel = dlg[0].presetPanel;
				// The model index of made-9 is converted to a view index, since the table may be
				// sorted, and that row is selected so that Export writes it.
				int row = panel.presetTable.convertRowIndexToView(panel.tableModel.indexOfPreset("made-9"));
				panel.presetTable.setRowSelectionInterval(row, row);
			});
			press(dlg[0], LocalizedMessages.getMessage(MessageKey.script_config_manage_presets_export_button));
			choose(exported);
			// OK is clicked on the event thread and waited for, so the dialog has finished before
			// the files are read.
			SwingUtilities.invokeAndWait(() -> find(dlg[0], AbstractButton.class, LocalizedMessages.getMessage(ComponentMessages.ok)).doClick());

			assertEquals("made-9", ((Preset) PresetManager.readXml(exported).iterator().next()).getName());
			// The store in the app data dir holds both presets: made-9 as created, with an empty
			// File item, and imported-9 with its commands. containsAll compares them through
			// Preset equality.
			assertTrue(PresetManager.readXml(store).containsAll(Arrays.asList(Preset.create("made-9", new ItemRef(ItemKind.File, "")),
					Preset.create("imported-9", new ItemRef(ItemKind.Commands, "disp(9)")))));

			// the next start on this machine finds them by name
			int status = start(home, false, "-listSetupPresets");
			String listed = new String(Files.readAllBytes(new File(home, "out.txt").toPath()), StandardCharsets.UTF_8);
			assertEquals(0, status, listed);
			assertTrue(listed.contains("made-9") && listed.contains("imported-9"), listed);
			String left = new File("src/test/resources/models/sample_left.mdl").getAbsolutePath();
			// An unknown preset name makes the command-line run end with status 1; the known
			// imported-9 ends with 0.
			assertEquals(1, start(home, true, "-l", left, "-r", left, "-blSetupPresetLeft", "no-such-preset"));
			assertEquals(0, start(home, true, "-l", left, "-r", left, "-blSetupPresetLeft", "imported-9"));
		} finally {
			// Runs even when the test fails. The presets are removed from the shared manager,
			// user.home is restored, and the cached app data dir is cleared again, so later tests
			// in this JVM resolve it from the real home.
			PresetManager.getInstance().removePreset("made-9");
			PresetManager.getInstance().removePreset("imported-9");
			System.setProperty("user.home", userHome);
			appData.set(null, null);
		}
	}
}
