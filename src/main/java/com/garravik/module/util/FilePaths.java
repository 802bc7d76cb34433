package com.garravik.module.util;

/**
 * Path helpers under the name FilePaths; see {@link FileUtil}.
 */
public class FilePaths extends FileUtil {

    /**
     * Protected, as in FileUtil, so only subclasses and the package create instances.
     */
    protected FilePaths() {
    }
}
