package com.garravik.product.simmerge;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.Date;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Backups of the target model and the purge of old ones at start, by their age.
 */
class BackupUtilsTest {

	@TempDir
	File dir;

	/**
	 * Calendar works in local time, and DAY_OF_YEAR rolls over a year's start, so daysAgo(10) in
	 * early January lands in December.
	 */
	private static Date daysAgo(int days) {
		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.DAY_OF_YEAR, -days);
		return cal.getTime();
	}

	@Test
	void backupsOlderThanTheLifetimeArePurgedOthersStay() throws Exception {
		// System properties and SimMerge.configDir are JVM-wide, so they stay set for later tests
		// in the same run.
		System.setProperty("com.jaltalio.installdir", new File("install").getAbsolutePath());
		SimMerge.configDir = new File(dir, "config");
		SimMerge.configDir.mkdirs();
		File model = new File(dir, "model.mdl");
		Files.write(model.toPath(), "Model {\n}\n".getBytes("UTF-8"));
		File backups = new File(dir, "backups");
		File old = BackupUtils.backupFileAt(backups, model, daysAgo(10));
		File recent = BackupUtils.backupFileAt(backups, model, daysAgo(2));
		File notABackup = new File(backups, "notes");
		notABackup.mkdirs();

		// a lifetime of 7 days, as SimMerge.main computes the cut-off
		BackupUtils.deleteOutdatedBackups(backups, daysAgo(7));

		assertFalse(old.exists());
		// The purge removes the old backup's own parent folder, not only the file.
		assertFalse(old.getParentFile().exists());
		assertTrue(recent.isFile());
		// A folder in the backups folder that is not a backup survives the purge.
		assertTrue(notABackup.isDirectory());
	}
}
