package com.garravik.module.util;

/**
 * Path helpers under the name PathUtil; see {@link FileUtil}.
 */
public class PathUtil extends FileUtil {

    /**
     * No instances are meant; the constructor is protected only so the class can be extended.
     */
    protected PathUtil() {
    }
}
