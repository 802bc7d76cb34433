package com.garravik.product.simmerge;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.apache.log4j.Logger;

import com.garravik.component.l10n.messages.ComponentMessages;
import com.garravik.product.simmerge.l10n.messages.MessageKey;
import jaltalio.DebugInfo;
import jaltalio.LicenseServer;
import jaltalio.LocalizedMessages;
import jaltalio.MatlabSession;
import jaltalio.IntRange;
import jaltalio.SimDiffPreferences;
import jaltalio.TagStore;
import jaltalio.UserMessage;

/**
 * Provides generic static utility methods and constants for SimMerge.
 */
public class SimMergeUtils {
	
    /**
	 * Logging setup
	 */
    private static final Logger logger = Logger.getLogger(SimMergeUtils.class);

    /**
	 * Creates a new {@code SimMergeUtils} object.
	 */
    private SimMergeUtils() {
        // Instantiating this class is not allowed.
        throw new UnsupportedOperationException("Cannot instantiate utility class");
    }

    /**
	 * Returns the informal name of the product, including the version and variant, followed by a network license note when applicable.
	 * 
	 * @return the full informal product name
	 */
    public static String getFullProductName() {
        // The network license note is appended only when the current license reports itself as a
        // network license.
        StringBuilder builder = new StringBuilder();
        builder.append(getProductVersion());
        if (SimMerge.getLicense().isNetworkLicense())
            builder.append(LocalizedMessages.getMessage(MessageKey.space_open_paren)).append(LocalizedMessages.getMessage(ComponentMessages.network_license)).append(LocalizedMessages.getMessage(MessageKey.close_paren_space));
        return builder.toString();
    }

    /**
	 * Returns the informal version and variant of the product (e.g. "SimDiff 4 Professional").
	 * 
	 * @return the product version and variant name
	 */
    public static String getProductVersion() {
        StringBuilder builder = new StringBuilder();
        builder.append("SimDiff 4");
        builder.append(' ');
        builder.append(ProductLicense.getInstance().getVariant().getLabel());
        return builder.toString();
    }

    /**
	 * Initializes the path to the temporary directory to be used for the current session.
	 * 
	 * @return the temporary directory's <code>File</code> representation
	 */
    public static File initTempDir() {
        // A new per-session directory is chosen only while the default temp dir is still in
        // effect, so later calls return the same directory.
        if (com.garravik.module.util.FileTools.isDefaultTempDir()) {
            File baseDir;
            if (com.garravik.module.platform.Platform.useSystemTempDir()) {
                baseDir = com.garravik.module.util.FileTools.getTempDir();
            } else {
                baseDir = SimMerge.getUserDataDir();
            }
            File tempDilBase = new File(baseDir, "jaltalio-tmp");
            // The directory name is the current time in milliseconds. If that name already exists,
            // the next millisecond is tried once, and an existing directory is not checked a
            // second time.
            long tempDirName = Calendar.getInstance().getTimeInMillis();
            File tempDil = new File(tempDilBase, Long.toString(tempDirName));
            if (tempDil.exists())
                tempDil = new File(tempDilBase, Long.toString(tempDirName + 1));
            // A failure to switch directories is only logged, and the default temp dir stays in
            // use.
            try {
                com.garravik.module.util.FileTools.setTempDir(tempDil);
            } catch (Exception e) {
                logger.error("Unable to set temp dir: " + tempDil.getAbsolutePath(), e);
            }
        }
        return com.garravik.module.util.FileTools.getTempDir();
    }
    
    /**
	 * Creates the specified file and its parent directories.
	 * @param file File to ensure existence of.
	 * @return true if the file was created; false if the file already existed, or the file or any parent directories were unable to be created.
	 */
    public static boolean createFileWithParents(File file) {
        boolean result = false;
        final File parentDir = file.getParentFile();
        // A parent that already exists as a directory skips mkdirs. If file has no parent,
        // getParentFile returns null and this line throws.
        if (parentDir.isDirectory() || parentDir.mkdirs()) {
            try {
                result = file.createNewFile();
            } catch (IOException e) {
                logger.error("", e);
            }
        } else {
            // log the attempt
            logger.error("Unable to create parent directory for file " + com.garravik.module.util.FileTools.getPath(file) + ".  Possible causes include insufficient privileges, no free space, or invalid drive letter.");
        }
        return result;
    }

    /**
	 * Returns the date specified as an integer.
	 * 
	 * @param date integer representation of a date of the form YYYYMMDD
	 * @return the corresponding Date object
	 */
    public static final Date toDate(int date) {
        // The calendar is cleared so that the time of day and leftover fields do not carry over;
        // the result is midnight in the default time zone.
        Calendar cal = Calendar.getInstance();
        cal.clear();
        // The input is split as YYYYMMDD, so 20240315 gives year 2024, month 3 (March, zero-based
        // 2) and day 15.
        cal.set(date / 10000, ((date / 100) % 100) - 1 + Calendar.JANUARY, date % 100);
        return cal.getTime();
    }

    /**
	 * Passes control to the system scheduler and suspends the thread for at least the specified time interval.
	 * 
	 * @param millis length of time to sleep in milliseconds
	 */
    public static void sleep(int millis) {
        // An interrupt is logged and swallowed, so the thread's interrupted flag is not restored
        // and the sleep can end early.
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            logger.error("", e);
        }
    }

    /**
	 * Cleans up the program on exit.
	 */
    public static final void cleanup() {
        // Preferences and tags are saved only if they were loaded, so cleanup does not create
        // them.
        try {
            if (SimDiffPreferences.isLoaded())
                SimDiffPreferences.getInstance().save();
            if (TagStore.isLoaded())
                TagStore.getInstance().save();
            try {
                // MATLAB is moved out of the session temp directory before it disconnects, so the
                // directory is not in use when it is deleted below.
                if (MatlabSession.getInterface() != null)
                    MatlabSession.getInterface().changeDirectory(com.garravik.module.util.FileTools.getCanonicalFile(initTempDir()).getParent());
                MatlabSession.disconnect();
            } catch (com.garravik.module.matlab.eng.MatlabEngineException se) {
                logger.warn("Unable to cd to parent of temp dir in MATLAB. (user may have closed session): " + se.getMessage());
            }
            // After initTempDir has run, isDefaultTempDir is false, so only a per-session temp dir
            // is deleted and never the default one.
            if (!com.garravik.module.util.FileTools.isDefaultTempDir() && initTempDir().exists()) {
                try {
                    com.garravik.module.util.FileTools.delete(initTempDir(), true);
                } catch (com.garravik.module.util.FileToolsException e) {
                    logger.warn("Unable to delete session temp directory." + "\n" + e.getMessage(), null);
                }
            }
            logger.debug(DebugInfo.report() + "\n");
            Statistics.stopTimer();
        } catch (Exception e) {
            logger.error("Unexpected exception during cleanup", e);
        }
        // The logger is released last and in its own try block, so failures in the steps above can
        // still be logged.
        try {
            logger.info("Program cleanup successful - releasing the logger");
            com.garravik.module.util.LogTools.release(Logger.getRootLogger());
        } catch (Exception e) {
            // Logging is attempted only if appenders remain after the release.
            if (logger.getAllAppenders().hasMoreElements())
                logger.error("Unexpected exception during logger cleanup", e);
        }
    }

    /**
	 * Safely exits the program.
	 * 
	 * @param statusCode exit status passed to {@link System#exit(int)}
	 */
    public static final void exitProgram(int statusCode) {
        // The license is returned and the license server is waited on before cleanup and exit.
        LicenseServer.checkOut();
        LicenseServer.waitForConsumer();
        cleanup();
        // terminate
        System.exit(statusCode);
    }

    /**
	 * Reports an unexpected exception to the user and ends the program.
	 * 
	 * @param exception the unexpected exception thrown
	 */
    public static void reportUnexpectedError(Exception exception) {
        // log the exception
        logger.error("An unexpected error has occurred.", exception);
        showFatalError(LocalizedMessages.getMessage(ComponentMessages.error_title), LocalizedMessages.getMessage(MessageKey.unexpected_error));
    }

    /**
	 * Display an error to the user and end the program.
	 * 
	 * @param title Title of the message
	 * @param message Message to be shown to the user
	 */
    public static void showFatalError(String title, String message) {
        UserMessage.error(message + "\n" + LocalizedMessages.getMessage(MessageKey.simmerge_will_close), title);
        // This call never returns, because exitProgram ends the JVM with status 1.
        exitProgram(1);
    }

    /**
	 * Tests if the specified string can be parsed as an integer.
	 * 
	 * @param str <code>String</code> to be tested
	 * @return <code>true</code> if the string is a parsable integer <code>false</code> otherwise
	 */
    public static boolean isNumeric(String str) {
        try {
            // Null input throws NullPointerException from parseInt, so it is reported as not
            // numeric. Values outside the int range also fail.
            Integer.parseInt(str);
        } catch (NullPointerException npe) {
            return false;
        } catch (NumberFormatException e) {
            return false;
        }
        return true;
    }

    /**
	 * Convert an integer array into a <code>List</code> of them by collapsing contiguous ranges of values from the array into ranges in the list.
	 * 
	 * @param values Values to be coalesced into ranges
	 * @return Collection of IntRange values made from the input values
	 */
    public static List toRanges(int... values) {
        // Empty input returns an immutable empty list. Null input throws when length is read.
        if (values.length > 0) {
            List ranges = new ArrayList();
            // copy the array so the caller's array is not reordered
            int[] val = Arrays.copyOf(values, values.length);
            // sort the values
            Arrays.sort(val);
            // get the first value
            int first = val[0];
            // The input is sorted, so v is never below last. The test v <= last + 1 also absorbs
            // duplicates, so {3,1,2,2,7} gives [1-3] and [7-7].
            int last = val[0];
            // for each value in the collection
            for (int v : val) {
                // if this value is contiguous
                if (v <= last + 1) {
                    // use it as the last value
                    last = v;
                } else {
                    // make a range for the series values
                    ranges.add(new IntRange(first, last));
                    // and start a new series
                    first = v;
                    last = v;
                }
            }
            // The series still open when the loop ends is added here, so the list always has at
            // least one range.
            ranges.add(new IntRange(first, last));
            return ranges;
        } else {
            return Collections.emptyList();
        }
    }

    /**
	 * Converts a <code>Collection</code> of <code>Integer</code>s into an <code>int[]</code>.
	 * 
	 * @param c <code>Collection</code> of <code>Integer</code> objects to convert
	 * @return <code>int</code> array containing the integer values
	 */
    public static int[] toIntArray(Collection c) {
        // Every element must be a non-null Integer; a null element throws on unboxing, and another
        // type throws ClassCastException.
        int[] a = new int[c.size()];
        int i = 0;
        for (Integer e : (Collection<Integer>) c) {
            a[i++] = e.intValue();
        }
        return a;
    }

    /**
	 * Formats a progress step message
	 * 
	 * @param operation operation being run
	 * @param step current step of the operation
	 * @param steps number of steps in the operation
	 * @return a formatted progress message
	 */
    public static String formatProgressStep(String operation, int step, int steps) {
        return LocalizedMessages.formatMessage2(MessageKey.msg_progressdlg_step_format, operation, step, steps);
    }

    /**
	 * Tests if two objects are equal, treating them as equal if they are both null.
	 * 
	 * @param a first object
	 * @param b second object
	 * @return <code>true</code> if <code>a</code> is equal to <code>b</code> as testing with their <code>equals</code> method; if <code>a</code> is null, then equality means that <code>b</code> must be null
	 */
    public static boolean equalsNullSafe(Object a, Object b) {
        // If a is null, the result is true only when b is also null; otherwise a.equals decides.
        return (a == null && b == null) || (a != null && a.equals(b));
    }
}
