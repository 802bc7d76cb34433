package com.garravik.module.util;

/**
 * File and path helpers under the name FileUtils; see {@link FileUtil}.
 */
public class FileUtils extends FileUtil {

    /**
     * Protected, as in FileUtil, so only subclasses and the package create instances.
     */
    protected FileUtils() {
    }
}
