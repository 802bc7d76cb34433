package com.garravik.module.util;

import java.awt.Desktop;
import java.io.File;
import java.io.IOException;

import org.apache.log4j.Logger;

/**
 * Opens files and folders with the desktop's own programs. Failures are logged, not thrown.
 */
public class DesktopUtil {

    private static final Logger logger = Logger.getLogger(DesktopUtil.class);

    private DesktopUtil() {
    }

    /** Opens the file with the program the desktop associates with it. */
    public static void openFile(File file) {
        open(file);
    }

    /** Opens the directory in the desktop's file manager. */
    public static void openDirectory(File dir) {
        open(dir);
    }

    private static void open(File file) {
        try {
            // Desktop can be missing in headless JVMs or on some Linux desktops. The fallback then
            // calls the desktop's own opener.
            if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.OPEN)) {
                Desktop.getDesktop().open(file);
            } else if (OsUtil.isWindows()) {
                // start does not wait or check the exit code, so a failure inside the opener is
                // not logged.
                new ProcessBuilder("explorer", file.getAbsolutePath()).start();
            } else {
                new ProcessBuilder("xdg-open", file.getAbsolutePath()).start();
            }
        } catch (IOException | RuntimeException e) {
            // RuntimeException is caught too, because Desktop.open throws IllegalArgumentException
            // for a missing file.
            logger.error("Unable to open " + file.getAbsolutePath(), e);
        }
    }
}
