/*
 * Drives the preferences dialog through Swing and checks what survives a restart. startWith points
 * the program at a temporary config dir and clears the SimDiffPreferences and MatlabInstallations
 * singletons by reflection, so the next getInstance builds them again from the files there. The
 * first test edits fields on two pages, removes one of two listed MATLAB folders and saves, then
 * restarts and compares the values read back. The second adds a folder through the file chooser
 * and polls the table until the new row shows a release. Both skip where no display exists.
 */
package jaltalio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import com.garravik.component.l10n.messages.ComponentMessages;
import com.garravik.product.simmerge.SimMerge;
import com.garravik.product.simmerge.TestLicenseChecker;

import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The preferences: a value changed on each page and applied is written to the config dir and
 * read again at the next start.
 */
class PreferencesDialogTest {

	/**
	 * JUnit creates a new temporary folder for each test, and it serves as the config dir, so one
	 * test never reads another's jaltalio.ini.
	 */
	@TempDir
	File dir;

	@AfterEach
	void unlicensed() {
		// Runs after every test, failed ones included, so a licence edition installed by one test
		// does not carry over into later tests in the same JVM.
		TestLicenseChecker.uninstall();
	}

	/** The preferences as a window start of the program reads them from the given config dir. */
	static SimDiffPreferences startWith(File configDir) throws Exception {
		System.setProperty("com.jaltalio.installdir", new File("install").getAbsolutePath());
		SimMerge.configDir = configDir;
		// Clearing the private static instance field makes getInstance build the preferences
		// again, which is what stands for a new start; without it the values still held in memory
		// would be returned and nothing would be proved about the file.
		Field instance = SimDiffPreferences.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
		// The MATLAB folder list is a separate singleton, so it is cleared the same way and
		// re-read from its default file.
		instance = MatlabInstallations.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
		SimDiffPreferences.getInstance().setSaveEnabled(true);
		return SimDiffPreferences.getInstance();
	}

	@Test
	void valuesChangedOnEachPageAreSavedAndReadAtTheNextStart() throws Exception {
		assumeFalse(GraphicsEnvironment.isHeadless());
		TestLicenseChecker.install(LicenseEdition.PROFESSIONAL);
		SimDiffPreferences prefs = startWith(dir);
		File r2017b = new File(dir, "R2017b");
		File r2019a = new File(dir, "R2019a");
		// Two MATLAB folders are listed in the default installations file before the dialog opens,
		// so the table starts with two rows and the removal below leaves one.
		Files.write(MatlabInstallations.getDefaultFile().toPath(), ("<matlabinstallations version=\"20090204\">"
				+ "<matlabinstalldata path=\"" + r2017b + "\"/><matlabinstalldata path=\"" + r2019a + "\"/>"
				+ "</matlabinstallations>").getBytes("UTF-8"));
		File backups = new File(dir, "my backups");

		// A one-element array lets the lambda on the event thread hand the dialog back to the test
		// thread.
		PreferencesDialog[] dlg = new PreferencesDialog[1];
		SwingUtilities.invokeAndWait(() -> dlg[0] = new PreferencesDialog(new JFrame()));
		// Uses invokeLater rather than invokeAndWait, because a modal dialog's setVisible blocks
		// until the dialog closes, and waiting on it would hang the test.
		SwingUtilities.invokeLater(() -> dlg[0].setVisible(true));
		SwingUtilities.invokeAndWait(() -> {
			BackupPreferencesPanel backup = (BackupPreferencesPanel) dlg[0].getPanel(0).sections[1];
			backup.locationField.setText(backups.getPath());
			AuditingWorkflowPanel audit = (AuditingWorkflowPanel) dlg[0].getPanel(1).sections[0];
			audit.userNameField.setText("reviewer-9");
			MatlabPathListPanel matlab = PresetsTest.find(dlg[0].getPanel(0), MatlabPathListPanel.class, null);
			List rows = matlab.matlabModel.getRows();
			// The table may show rows in another order than the file, so the model row holding
			// R2017b is found first: 0 if row 0's path is R2017b, otherwise 1. It is then
			// converted to a view index, because selection works on view rows.
			int row = ((ToolInstallation) rows.get(0)).getInstallPath().equals(r2017b) ? 0 : 1;
			matlab.table.setRowSelectionInterval(matlab.table.convertRowIndexToView(row), matlab.table.convertRowIndexToView(row));
			PresetsTest.find(matlab, AbstractButton.class, LocalizedMessages.getMessage(ComponentMessages.btn_remove)).doClick();
			// Checks that the edits registered as changes, which enables the save button.
			assertTrue(dlg[0].saveButton.isEnabled());
			dlg[0].saveButton.doClick();
			dlg[0].dispose();
		});

		assertTrue(new File(dir, "jaltalio.ini").isFile());
		// the next start reads them back
		prefs = startWith(dir);
		// Read from the rebuilt instance, so each value comes from the file and not from memory.
		assertEquals("reviewer-9", prefs.auditingUserName.getValue());
		assertEquals(backups, prefs.backupLocation.getValue());
		List installs = MatlabInstallations.getInstance().getInstallations();
		// Only R2019a is left, since R2017b was removed before saving.
		assertEquals(1, installs.size());
		assertEquals(r2019a, ((ToolInstallation) installs.get(0)).getInstallPath());
	}

	/**
	 * A MATLAB folder added in the MATLAB group (the MATLAB stand-in's) is started through
	 * the local connection and asked for its release, which the new row then shows.
	 */
	@Test
	void anAddedInstallationIsStartedAndAskedForItsRelease() throws Exception {
		assumeFalse(GraphicsEnvironment.isHeadless());
		// an x86-64 machine, the only one for which the program knows MATLAB's folders
		System.setProperty("os.arch", "amd64");
		TestLicenseChecker.install(LicenseEdition.PROFESSIONAL);
		// The ini sets the MATLAB connection order to local, so the added folder is reached over
		// the local connection.
		Files.write(new File(dir, "jaltalio.ini").toPath(),
				Arrays.asList("# test", "ini.version=20100703", "matlab.connectionTypeOrder=local"));
		startWith(dir);
		// Canonical form, so the path matches the one the row prints, as the final assertion
		// compares it.
		File install = new File("stubs/matlab/R2017b/bin/glnxa64").getCanonicalFile();
		PreferencesDialog[] dlg = new PreferencesDialog[1];
		SwingUtilities.invokeAndWait(() -> dlg[0] = new PreferencesDialog(new JFrame()));
		SwingUtilities.invokeLater(() -> dlg[0].setVisible(true));
		MatlabPathListPanel matlab = PresetsTest.find(dlg[0].getPanel(0), MatlabPathListPanel.class, null);
		// The Add click is queued rather than awaited, because it opens a chooser that would block
		// a waited task until the chooser closes.
		SwingUtilities.invokeLater(PresetsTest.find(matlab, AbstractButton.class,
				LocalizedMessages.getMessage(ComponentMessages.btn_add))::doClick);
		// the user picks the folder in the chooser
		JFileChooser chooser = null;
		// Polls every window up to 100 times, 100 ms apart, about 10 seconds in all, looking for a
		// showing one that holds a JFileChooser. The sleep sits in the update clause, so it runs
		// after each failed pass.
		for (int i = 0; i < 100 && chooser == null; i++, Thread.sleep(100))
			for (Window w : Window.getWindows())
				if (w.isShowing() && chooser == null)
					chooser = PresetsTest.find(w, JFileChooser.class, null);
		// Copied into an effectively final local so the lambda can capture it; chooser is
		// reassigned in the loop and cannot be captured.
		JFileChooser picked = chooser;
		SwingUtilities.invokeAndWait(() -> {
			picked.setSelectedFile(install);
			picked.approveSelection();
		});
		String added = null;
		// Waits up to 600 × 100 ms, one minute, for the rows' text to contain (R2017b), because
		// the release only appears after the folder has been started and asked.
		for (int i = 0; i < 600 && (added == null || !added.contains("(R2017b)")); i++, Thread.sleep(100))
			added = String.valueOf(matlab.matlabModel.getRows());
		SwingUtilities.invokeAndWait(dlg[0]::dispose);
		// The dialog is disposed before this assertion, so a failure still leaves no window open.
		assertEquals("[(R2017b), Simulink MatlabVersion[9.0], " + install + ", Available]", added);
	}
}
