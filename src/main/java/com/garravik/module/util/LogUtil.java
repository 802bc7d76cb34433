package com.garravik.module.util;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;

import org.apache.log4j.Appender;
import org.apache.log4j.ConsoleAppender;
import org.apache.log4j.FileAppender;
import org.apache.log4j.Layout;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;

/**
 * log4j setup helpers. LogUtils and LogTools are the same class under other names.
 */
public class LogUtil {

    /**
     * Timestamp with milliseconds, the level padded to 5, the thread, the last part of the logger
     * name, then the message.
     */
    private static final String PATTERN = "%d{yyyy-MM-dd HH:mm:ss,SSS} %-5p [%t] %c{1} - %m%n";

    protected LogUtil() {
    }

    private static Layout layout() {
        return new PatternLayout(PATTERN);
    }

    /** Gives the root logger a console appender and the INFO level. */
    public static void configure() {
        Logger root = Logger.getRootLogger();
        // Every call adds one more appender. Calling twice prints each line twice, which
        // ensureConsoleAppender avoids.
        root.addAppender(new ConsoleAppender(layout()));
        root.setLevel(Level.INFO);
    }

    /** Adds a console appender to the root logger unless it already has one. */
    public static void ensureConsoleAppender() {
        Logger root = Logger.getRootLogger();
        for (Enumeration e = root.getAllAppenders(); e.hasMoreElements();) {
            // Any ConsoleAppender counts, whatever its layout or target.
            if (e.nextElement() instanceof ConsoleAppender) {
                return;
            }
        }
        root.addAppender(new ConsoleAppender(layout()));
    }

    /**
     * Appends the output of logger to the file. A file that cannot be opened is reported on the
     * logger's other appenders and otherwise ignored.
     */
    public static void addFileAppender(File file, Logger logger) {
        try {
            // With append set to true, an existing log file is extended rather than overwritten.
            logger.addAppender(new FileAppender(layout(), file.getPath(), true));
        } catch (IOException e) {
            // Reported through the logger's other appenders. Without any, nothing is shown.
            logger.error("Unable to write the log file " + file.getPath(), e);
        }
    }

    /** Closes and removes all appenders of the logger. */
    public static void release(Logger logger) {
        // Closed before removal so file appenders flush and release their files.
        for (Enumeration e = logger.getAllAppenders(); e.hasMoreElements();) {
            ((Appender) e.nextElement()).close();
        }
        logger.removeAllAppenders();
    }
}
