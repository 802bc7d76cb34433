package com.garravik.module.util;

/**
 * log4j setup helpers under the name LogUtils; see {@link LogUtil}.
 */
public class LogUtils extends LogUtil {

    /**
     * Protected, as in LogUtil, so only subclasses and the package create instances.
     */
    protected LogUtils() {
    }
}
