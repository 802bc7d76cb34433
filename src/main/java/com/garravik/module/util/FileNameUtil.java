package com.garravik.module.util;

/**
 * File name helpers under the name FileNameUtil; see {@link FileUtil}.
 */
public class FileNameUtil extends FileUtil {

    /**
     * Protected, as in FileUtil, so only subclasses and the package create instances.
     */
    protected FileNameUtil() {
    }
}
