package com.garravik.module.util;

import com.garravik.module.platform.Platform;

import java.io.File;

/**
 * Questions about the operating system, answered by {@link Platform}. DesktopUtils and
 * Environment are the same class under other names.
 */
public class OsUtil {

    /**
     * Protected rather than private, so the class can be extended even though all its methods are
     * static.
     */
    protected OsUtil() {
    }

    public static boolean isWindows() {
        return Platform.isWindows();
    }

    public static boolean isLinux() {
        return Platform.isLinux();
    }

    /** A Unix-like system (Linux, macOS, ...): one with '/' as file separator. */
    public static boolean isUnix() {
        return !isWindows() && File.separatorChar == '/';
    }

    /** Windows 6.0 (Vista) or later. */
    public static boolean isWindowsVistaOrLater() {
        // Compared as numbers, so 6.1 or 10 passes and 5.1 does not; a null version gives false.
        Version2 version = Platform.getCurrent().getVersion();
        return isWindows() && version != null && version.compareVersion(new Version2(6)) >= 0;
    }
}
