package com.garravik.module.util;

/**
 * String helpers under the name StringUtil; see {@link StringUtils}.
 */
public class StringUtil extends StringUtils {

    /**
     * No instances are meant; the constructor is protected only so the class can be extended.
     */
    protected StringUtil() {
    }
}
