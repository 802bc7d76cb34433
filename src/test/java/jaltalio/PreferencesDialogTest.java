package jaltalio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import com.garravik.product.simmerge.SimMerge;
import com.garravik.product.simmerge.TestLicenseChecker;

import java.awt.GraphicsEnvironment;
import java.io.File;
import java.util.Map;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The preferences job: a value changed on each page and applied is written to the config dir and
 * read again at the next start.
 */
class PreferencesDialogTest {

	@TempDir
	File dir;

	@Test
	void valuesChangedOnEachPageAreSavedAndReadAtTheNextStart() throws Exception {
		assumeFalse(GraphicsEnvironment.isHeadless());
		System.setProperty("com.jaltalio.installdir", new File("install").getAbsolutePath());
		SimMerge.configDir = dir;
		TestLicenseChecker.install(LicenseEdition.PROFESSIONAL);
		SimDiffPreferences prefs = SimDiffPreferences.getInstance();
		File backups = new File(dir, "my backups");

		PreferencesDialog[] dlg = new PreferencesDialog[1];
		SwingUtilities.invokeAndWait(() -> dlg[0] = new PreferencesDialog(new JFrame()));
		SwingUtilities.invokeLater(() -> dlg[0].setVisible(true));
		SwingUtilities.invokeAndWait(() -> {
			BackupPreferencesPanel backup = (BackupPreferencesPanel) dlg[0].getPanel(0).sections[1];
			backup.locationField.setText(backups.getPath());
			AuditingWorkflowPanel audit = (AuditingWorkflowPanel) dlg[0].getPanel(1).sections[0];
			audit.userNameField.setText("reviewer-9");
			assertTrue(dlg[0].saveButton.isEnabled());
			dlg[0].saveButton.doClick();
			dlg[0].dispose();
		});

		Map saved = IniConfig.readValues(prefs.getFile());
		assertEquals(backups.getPath(), saved.get(prefs.backupLocation.getKey()));
		assertEquals("reviewer-9", saved.get(prefs.auditingUserName.getKey()));

		// the next start reads them back
		prefs.auditingUserName.setValue("someone else");
		prefs.load();
		assertEquals("reviewer-9", prefs.auditingUserName.getValue());
		assertEquals(backups, prefs.backupLocation.getValue());
	}
}
