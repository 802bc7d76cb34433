package com.garravik.product.simmerge;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import lombok.SneakyThrows;

import org.apache.log4j.Logger;

import jaltalio.ModelBackups;

/**
 * Backups a provided file. Only deletes files that are backed up.
 */
public class BackupUtils {
    
    /**
	 * Logging setup
	 */
    private static final Logger logger = Logger.getLogger(BackupUtils.class);

    /**
	 * Date Formatting
	 */
    public static final DateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd-HHmm-ss");

    /**
	 * Filter for entries which may be JaltaLio backups.
	 */
    public static final FilenameFilter BACKUP_FILTER = new BackupDirFilter();

    /**
	 * Makes a backup copy of the given model file.
	 * 
	 * @param baseDestDir directory in which to create the backup directory
	 * @param srcFile file to be backed up
	 * @return a File object corresponding to the backup copy
	 */
    public static File backupFile(File baseDestDir, File srcFile) throws IOException {
        // The backup is stamped with the current time.
        return backupFileAt(baseDestDir, srcFile, Calendar.getInstance().getTime());
    }

    /**
	 * Makes a backup copy of the given model file at the given date.
	 * 
	 * @param baseDestDir directory in which to create the backup directory
	 * @param srcFile file to be backed up
	 * @param backupDate Date to be associated with this backup file
	 * @return a File object corresponding to the backup copy
	 */
    @SneakyThrows
    public static File backupFileAt(File baseDestDir, File srcFile, Date backupDate) {
        // Checked exceptions such as IOException escape through SneakyThrows without being
        // declared.
        if (baseDestDir == null)
            throw new IllegalArgumentException("baseDestDir must be non-null");
        if (srcFile == null || !srcFile.isFile())
            throw new IllegalArgumentException("srcFile must be non-null and must exist on the filesystem");
        String fileName = srcFile.getName();
        // Backup directories are named after the date to the second, so two backups in the same
        // second share one directory and a file of the same name is overwritten.
        File destDir = new File(baseDestDir, DATE_FORMAT.format(backupDate));
        // The result of mkdirs is ignored, since isDirectory below covers both the newly created
        // case and the existing case.
        destDir.mkdirs();
        if (!destDir.isDirectory())
            throw new IOException("Destination directory cannot be created: '" + destDir.getAbsolutePath() + "'");
        File destFile = new File(destDir, fileName);
        com.garravik.module.util.FileTools.copy(srcFile, destFile);
        // The date-to-name entry lets deleteOutdatedBackups find the file later. It is recorded
        // only after the copy succeeds, under the date the directory name holds (to the second).
        ModelBackups.getInstance().getBackups().put(DATE_FORMAT.parse(destDir.getName()), fileName);
        ModelBackups.getInstance().save();
        return destFile;
    }

    /**
	 * Deletes all of the backup files older than the given date.
	 * 
	 * @param baseDir directory in which to look for backups
	 * @param cutOff date used to determine which backups will be deleted
	 */
    public static void deleteOutdatedBackups(File baseDir, Date cutOff) {
        // listFiles returns null if baseDir is missing or unreadable, in which case only the save
        // below runs.
        File[] children = baseDir.listFiles(BACKUP_FILTER);
        if (children != null)
            for (File dir : children) {
                if (dir.isDirectory()) {
                    try {
                        // The name is parsed with the same format used to create it, so the parsed
                        // date matches the map key.
                        Date backupDate = DATE_FORMAT.parse(dir.getName());
                        if (backupDate.compareTo(cutOff) < 0) {
                            String rev = (String) ModelBackups.getInstance().getBackups().get(backupDate);
                            if (rev != null && rev.length() > 0)
                                new File(dir, rev).delete();
                            // The map entry is removed even when no file name was recorded.
                            ModelBackups.getInstance().getBackups().remove(backupDate);
                            // make sure there are no other files in there
                            if (dir.listFiles().length == 0) {
                                com.garravik.module.util.FileTools.delete(dir, true);
                            }
                        }
                    } catch (ParseException e) {
                        // directory name is not a backup date; skip it
                    } catch (com.garravik.module.util.FileToolsException e) {
                        logger.warn("Unable to delete outdated backup " + dir.getAbsolutePath());
                    }
                }
            }
        // The map is saved even if nothing was deleted.
        ModelBackups.getInstance().save();
    }
}
