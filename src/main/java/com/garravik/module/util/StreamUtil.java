package com.garravik.module.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stream helpers. StreamTools is the same class under another name.
 */
public class StreamUtil {

    protected StreamUtil() {
    }

    /** Copies everything from in to out, then closes both streams. */
    public static void copy(InputStream in, OutputStream out) throws IOException {
        copy(in, out, true);
    }

    /**
     * Copies everything from in to out and flushes out. Both streams are closed afterwards (also on
     * failure) only if close is set.
     */
    public static void copy(InputStream in, OutputStream out, boolean close) throws IOException {
        try {
            // read returns -1 only at the end of input; shorter reads just go round the loop
            // again.
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            // Flushed even when close is false, so everything written has left out's buffer before
            // returning.
            out.flush();
        } finally {
            if (close) {
                // The nested finally closes out even if closing in throws.
                try {
                    in.close();
                } finally {
                    out.close();
                }
            }
        }
    }
}
