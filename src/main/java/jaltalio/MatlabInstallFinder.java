package jaltalio;

import com.garravik.module.platform.Platform;
import com.garravik.module.util.FileUtils;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collection;

import org.apache.log4j.Logger;

/**
 * A utility class which provides facilities for ascertaining whether a directory
 * structure qualifies as a MATLAB installation.
 * <p>
 * The code in this class serves the following purposes:
 * <ol>
 * <li>check existence of binaries</li>
 * <li>map from binary installation directory to MATLAB installation root and
 * vice versa</li>
 * </ol>
 */
public class MatlabInstallFinder {

    private static final Logger log = Logger.getLogger(MatlabInstallFinder.class);

    /**
     * Returns true if the given directory contains evidence of a MATLAB <b>binary
     * install</b>.
     */
    public static boolean isMatlabInstall(File dir) {
        if (!dir.isDirectory()) {
            return false;
        }

        // Accepts either platform's binaries, whatever the current OS.
        return isWindowsInstall(dir) || isLinuxInstall(dir);
    }

    private static boolean isWindowsInstall(File dir){
    	File matlabEXE = new File(dir, "matlab.exe");
        File libengDLL = new File(dir, "libeng.dll");
        if (matlabEXE.exists() && libengDLL.exists()) {
            return true;
        }
        return false;
    }
    
    private static boolean isLinuxInstall(File dir) {
        File matlabSH = new File(dir, "MATLAB");
        File libengSO = new File(dir, "libeng.so");
        if (matlabSH.exists() && libengSO.exists()) {
            return true;
        }
        return false;
    }
    
    /**
     * Returns true if the directory name matches the name of the platform
     * directory in a MATLAB installation for the current platform and the
     * directory contains the binaries for that platform.
     */
    public static boolean isCurrentPlatformInstall(File dir) {
        if (!dir.isDirectory()) {
            return false;
        }

        // check for matching directory name
        if (!MatlabBinPathResolver.platformDirName(Platform.getCurrent()).equals(dir.getName())) {
            return false;
        }
        // check the underlying binaries
        if (Platform.isWindows()) {
            return isWindowsInstall(dir);
        } else if (Platform.isLinux()) {
            return isLinuxInstall(dir);
        } else {
            // unknown platform
            return false;
        }
    }

    /**
     * Returns the canonical MATLAB binary folder for the current platform of the
     * installation containing the given directory, or <code>null</code> if there
     * is none.
     */
    public static File findMatlabInstall(File dir) {
        // Walks upward to the first ancestor whose bin folder holds binaries for any platform. The
        // current platform's binaries are then checked separately, so a root holding only other
        // platforms gives null.
        Path root = findInstallAncestor(dir.toPath());
        if (root == null) {
            return null;
        }
        Path platformBinPath = new MatlabBinPathResolver(root).getPlatformBinPath();
        if (!Files.isDirectory(platformBinPath)) {
            return null;
        }
        // ensure that the inner most binaries are available and mapped to
        // the correct platform.
        if (!isCurrentPlatformInstall(platformBinPath.toFile())) {
            return null;
        }

        return FileUtils.canonicalFileOf(platformBinPath.toFile());
    }

    /**
     * Returns true when the "bin" directory of the given root path contains at
     * least one platform directory with MATLAB binaries; otherwise
     * <code>false</code> is returned.
     */
    public static boolean hasMatlabBinaries(Path matlabHome) {
        if (!Files.isDirectory(matlabHome)) {
            return false;
        }

        Path binDir = matlabHome.resolve("bin");
        if (!Files.isDirectory(binDir)) {
            return false;
        }

        // A directory for any supported platform counts, not just the current one.
        for (String name : (Collection<String>) MatlabBinPathResolver.allPlatformDirNames()) {
            if (isMatlabInstall(binDir.resolve(name).toFile())) {
                return true;
            }
        }

        return false;
    }

    /**
     * Returns true if the given folder is a platform binary folder of this platform holding
     * MATLAB's binaries; false for null.
     */
    public static boolean hasPlatformBinaries(File platformDir) {
        return platformDir != null && isCurrentPlatformInstall(platformDir);
    }

    /**
     * If the supplied <code>File</code> <b>or any of its parent directories</b>
     * represents a root directory of a MATLAB installation, the canonical File for
     * that (root) directory is returned. If no MATLAB installation is found then
     * <code>null</code> is returned.
     */
    public static File findCanonicalRoot(File dir) {
        Path root = findInstallAncestor(dir.toPath());
        return root == null ? null : FileUtils.canonicalFileOf(root.toFile());
    }

    /**
     * Returns the nearest ancestor, including start itself, or null once the filesystem root is
     * passed.
     */
    private static Path findInstallAncestor(Path start) {
        if (start == null) {
            return null; // base cases
        }
        Path curPath = start;

        while (curPath != null && !hasMatlabBinaries(curPath)) {
            curPath = curPath.getParent();
        }
        return curPath;
    }
}
