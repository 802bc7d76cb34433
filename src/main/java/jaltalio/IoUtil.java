/*
 * Static I/O helpers for the message classes, chiefly copyStream for draining an HTTP response
 * into memory.
 */
package jaltalio;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class IoUtil {
    
    public static boolean isRestricted() {
        return LocaleRestriction.isRestricted();
    }

    /**
     * Copies in 1024-byte chunks until read returns -1, then flushes and closes out and closes in,
     * even if a read or write throws; neither stream is usable afterwards.
     */
    static void copyStream(final InputStream in, final OutputStream out) throws IOException {
        try {
            final byte[] buffer = new byte[1024];
            int len;

            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        } finally {
            out.flush();
            out.close();
            in.close();
        }
    }

    public static void logError(final String errorId, final Exception exception) {
    }

    public static void logError(final Exception exception) {
    }

    public static void logMessage(final String message) {
    }
}
