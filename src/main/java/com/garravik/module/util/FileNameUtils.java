package com.garravik.module.util;

/**
 * File name helpers under the name FileNameUtils; see {@link FileUtil}.
 */
public class FileNameUtils extends FileUtil {

    /**
     * Protected, as in FileUtil, so only subclasses and the package create instances.
     */
    protected FileNameUtils() {
    }
}
