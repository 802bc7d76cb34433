package com.garravik.module.util;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;

import org.apache.log4j.Logger;

/**
 * Starting external commands and draining their output.
 */
public class ProcessUtils {

    private static final Logger logger = Logger.getLogger(ProcessUtils.class);

    private ProcessUtils() {
    }

    /**
     * Starts the command line (split at spaces) with the given environment and working directory
     * (null for those of this program).
     *
     * @throws IllegalStateException if the command cannot be started
     */
    public static Process startProcess(String command, String[] environment, File directory) {
        try {
            // Runtime.exec splits the string at whitespace without honouring quotes, so one
            // argument cannot contain a space.
            return Runtime.getRuntime().exec(command, environment, directory);
        } catch (IOException e) {
            // Unchecked, so callers need not declare it; the IOException stays as the cause.
            throw new IllegalStateException("Unable to start: " + command, e);
        }
    }

    /**
     * Copies the process's standard output to out and its error output to err until both end. The
     * two are read at the same time, so neither pipe can fill up and stall the process.
     */
    public static void pumpStreams(Process p, PrintStream out, PrintStream err) {
        // Both pumps are started before either join, which keeps the two pipes draining at the
        // same time.
        Thread errPump = pump(p.getErrorStream(), err);
        Thread outPump = pump(p.getInputStream(), out);
        try {
            errPump.join();
            outPump.join();
        } catch (InterruptedException e) {
            // The interrupt flag is restored. The pumps may still be running then, and out and err
            // are flushed anyway.
            Thread.currentThread().interrupt();
        }
        out.flush();
        err.flush();
    }

    private static Thread pump(final InputStream in, final OutputStream out) {
        Thread t = new Thread("process output") {
            @Override
            public void run() {
                try {
                    // With close false, neither the process stream nor the caller's stream is
                    // closed, so out and err stay usable.
                    StreamUtil.copy(in, out, false);
                } catch (IOException e) {
                    logger.debug("Process output stopped", e);
                }
            }
        };
        // Daemon threads, so a pump blocked on a process that never ends does not keep the JVM
        // running.
        t.setDaemon(true);
        t.start();
        return t;
    }

    /**
     * Runs the command line to its end, discarding its output.
     *
     * @return the exit code, or -1 if the command could not be run
     */
    public static int exec(String command) {
        try {
            Process p = startProcess(command, null, null);
            PrintStream sink = new PrintStream(OutputStream.nullOutputStream());
            pumpStreams(p, sink, sink);
            // Called after both streams have ended, so this returns once the process has exited.
            return p.waitFor();
        } catch (IllegalStateException e) {
            // The IOException from startProcess is logged as the cause, and -1 stands for "not
            // run".
            logger.warn(e.getMessage(), e.getCause());
            return -1;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return -1;
        }
    }
}
