package com.garravik.module.util;

/**
 * File helpers and the session temp directory under the name FileTools; see {@link FileUtil}.
 */
public class FileTools extends FileUtil {

    /**
     * Protected, as in FileUtil, so only subclasses and the package create instances.
     */
    protected FileTools() {
    }
}
