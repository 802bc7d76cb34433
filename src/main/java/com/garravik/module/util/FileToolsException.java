package com.garravik.module.util;

import java.io.IOException;

/**
 * A file operation of {@link FileUtil} that could not be done.
 */
public class FileToolsException extends IOException {

    /**
     * Fixed, because IOException is Serializable and the class's form should stay the same across
     * builds.
     */
    private static final long serialVersionUID = 1L;

    public FileToolsException(String message) {
        super(message);
    }
}
