package com.garravik.module.util;

/**
 * Operating system questions under the name Environment; see {@link OsUtil}.
 */
public class Environment extends OsUtil {

    /**
     * Protected, as in OsUtil, so only subclasses and the package create instances.
     */
    protected Environment() {
    }
}
