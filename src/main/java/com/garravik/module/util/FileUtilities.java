package com.garravik.module.util;

/**
 * File and path helpers under the name FileUtilities; see {@link FileUtil}.
 */
public class FileUtilities extends FileUtil {

    /**
     * Protected, as in FileUtil, so only subclasses and the package create instances.
     */
    protected FileUtilities() {
    }
}
