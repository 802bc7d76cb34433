package com.garravik.module.util;

/**
 * Stream helpers under the name StreamTools; see {@link StreamUtil}.
 */
public class StreamTools extends StreamUtil {

    /**
     * No instances are meant; the constructor is protected only so the class can be extended.
     */
    protected StreamTools() {
    }
}
