package com.garravik.module.util;

/**
 * File name helpers under the name FileNames; see {@link FileUtil}.
 */
public class FileNames extends FileUtil {

    /**
     * Protected, as in FileUtil, so only subclasses and the package create instances.
     */
    protected FileNames() {
    }
}
