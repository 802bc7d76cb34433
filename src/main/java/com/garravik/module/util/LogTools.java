package com.garravik.module.util;

/**
 * log4j setup helpers under the name LogTools; see {@link LogUtil}.
 */
public class LogTools extends LogUtil {

    /**
     * Protected, as in LogUtil, so only subclasses and the package create instances.
     */
    protected LogTools() {
    }
}
