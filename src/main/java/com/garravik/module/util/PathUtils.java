package com.garravik.module.util;

/**
 * Path helpers under the name PathUtils; see {@link FileUtil}.
 */
public class PathUtils extends FileUtil {

    /**
     * No instances are meant; the constructor is protected only so the class can be extended.
     */
    protected PathUtils() {
    }
}
