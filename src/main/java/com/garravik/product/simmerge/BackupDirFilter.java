package com.garravik.product.simmerge;

import java.io.File;
import java.io.FilenameFilter;
import java.util.regex.Pattern;

/**
 * Accepts the entries whose names have the form of a backup directory (see
 * {@link BackupUtils#DATE_FORMAT}, yyyy-MM-dd-HHmm-ss).
 */
class BackupDirFilter implements FilenameFilter {

    /**
     * Only the shape is checked, digit by digit, and the whole name must match, with nothing
     * before or after.
     */
    private static final Pattern BACKUP_DIR_NAME = Pattern.compile("\\d{4}-\\d{2}-\\d{2}-\\d{4}-\\d{2}");

    @Override
    public boolean accept(File dir, String name) {
        return BACKUP_DIR_NAME.matcher(name).matches();
    }
}
