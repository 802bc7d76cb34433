package jaltalio;

import com.garravik.module.platform.Architecture;
import com.garravik.module.platform.GenericWindowsPlatform;
import com.garravik.module.platform.LinuxPlatform;
import com.garravik.module.platform.Platform;

import java.nio.file.Path;
import java.util.Arrays;
import java.util.Collection;

/**
 * Typical usages of this are to find the current directory layout and obtain the
 * path to the platform dependent binary directory.
 */
class MatlabBinPathResolver {

    private final Path rootPath;

    /**
     * Constructor
     * 
     * @param rootPath
     *            the value returned by {@link #getRootPath()}
     * @throws IllegalArgumentException
     *             if the rootPath argument is <code>null</code>
     */
    public MatlabBinPathResolver(Path rootPath) {
        // Rejected early so that later path resolution never fails on a null root.
        if (rootPath == null) {
            throw new IllegalArgumentException("rootPath cannot be null");
        }
        this.rootPath = rootPath;
    }

    /**
     * Returns the value of rootPath that was used during construction.
     */
    public Path getRootPath() {
        return this.rootPath;
    }

    /**
     * Returns "$rootPath/bin"
     */
    public Path getBinPath() {
        return getRootPath().resolve("bin");
    }

    /**
     * Returns the path to the binary directory for the given platform. For example,
     * if the root path was "C:\MATLAB\R2011a", then this method would return
     * "C:\MATLAB\R2011a\bin\glnx86" for the Linux 32-bit platform.
     */
    public Path getBinPathFor(Platform platform) {
        return getBinPath().resolve(platformDirName(platform));
    }

    /**
     * Returns {@link #getBinPathFor(Platform)} with
     * <code>platform set to {@link Platform#getCurrent()}</code>
     */
    public Path getPlatformBinPath() {
        return getBinPathFor(Platform.getCurrent());
    }

    /**
     * Only Windows and Linux on X86 or AMD64 are mapped. Anything else, or a missing architecture,
     * throws rather than returning null.
     */
    static String platformDirName(Platform platform) {
        String name;
        if (platform instanceof GenericWindowsPlatform) {
            Architecture arch = platform.getArch();
            if (arch == null) {
                throw new UnsupportedOperationException(
                        "Platform does not specify an architecture: " + platform);
            }
            switch (arch) {
            case X86:
                name = "win32";
                break;
            case AMD64:
                name = "win64";
                break;
            default:
                throw new UnsupportedOperationException("Unsupported architecture: " + arch);
            }
        } else if (platform instanceof LinuxPlatform) {
            Architecture arch = platform.getArch();
            if (arch == null) {
                throw new UnsupportedOperationException(
                        "Platform does not specify an architecture: " + platform);
            }
            switch (arch) {
            case X86:
                name = "glnx86";
                break;
            case AMD64:
                name = "glnxa64";
                break;
            default:
                throw new UnsupportedOperationException("Unsupported architecture: " + arch);
            }
        } else {
            throw new UnsupportedOperationException("Unsupported platform: " + platform);
        }
        return name;
    }

    static Collection allPlatformDirNames() {
        // Must list every name platformDirName can return, or hasMatlabBinaries will miss that
        // layout.
        return Arrays.asList(new String[] { "win32", "win64", "glnx86", "glnxa64" });
    }
}
