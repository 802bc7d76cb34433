package com.garravik.module.util;

/**
 * Operating system questions under the name DesktopUtils; see {@link OsUtil}.
 */
public class DesktopUtils extends OsUtil {

    /**
     * Protected, as in OsUtil, so only subclasses and the package create instances.
     */
    protected DesktopUtils() {
    }
}
