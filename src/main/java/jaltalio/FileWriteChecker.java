/*
 * Answers whether the current process may write to a given file: on Windows it runs an access
 * check through JNA, on Unix it uses File.canWrite, and on any other system it throws
 * UnsupportedOperationException.
 */
package jaltalio;

import com.garravik.module.util.OsUtil;
import com.sun.jna.platform.win32.Advapi32Util;

import java.io.File;

public class FileWriteChecker {
    public static boolean isWritable(File path) {
        if (OsUtil.isWindows()) {
            return Advapi32Util.accessCheck(path,
                    Advapi32Util.AccessCheckPermission.WRITE);
        } else if (OsUtil.isUnix()) {
            return path.canWrite();
        } else {
            throw new UnsupportedOperationException("unsupported operating system");
        }
    }
}
