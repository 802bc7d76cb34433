package com.garravik.module.util;

import com.sun.jna.platform.win32.Shell32Util;
import com.sun.jna.platform.win32.ShlObj;

import java.awt.GraphicsEnvironment;
import java.io.File;
import java.util.Arrays;

import org.apache.log4j.Logger;

/**
 * Facts about the user's system.
 */
public class SystemUtil {

    private static final Logger logger = Logger.getLogger(SystemUtil.class);

    private SystemUtil() {
    }

    /**
     * The user's documents folder: the Windows "Documents" shell folder, elsewhere ~/Documents if
     * it exists and else the home directory.
     */
    public static File getDocumentsDir() {
        File home = new File(System.getProperty("user.home"));
        if (OsUtil.isWindows()) {
            try {
                // LinkageError covers the JNA native part failing to load. Any failure falls
                // through to the path below.
                return new File(Shell32Util.getFolderPath(ShlObj.CSIDL_PERSONAL));
            } catch (RuntimeException | LinkageError e) {
                logger.warn("Unable to locate the Documents folder", e);
            }
        }
        File documents = new File(home, "Documents");
        // With no Documents folder, the home directory itself is returned instead of a path that
        // does not exist.
        return documents.isDirectory() ? documents : home;
    }

    /** True if the Japanese font Meiryo is installed. */
    public static boolean isMeiryoAvailable() {
        // A headless environment has no font list to ask, so the answer is false there.
        if (GraphicsEnvironment.isHeadless()) {
            return false;
        }
        String[] families = GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames();
        // The family name must match exactly, case included.
        return Arrays.asList(families).contains("Meiryo");
    }
}
