package com.garravik.product.simmerge;

import java.io.File;

/**
 * Identifies the source of a model file.
 */
public class FileSource {

    /**
	 * Path to the source
	 */
    private final String path;

    /**
	 * Represents the source if it is a local file
	 */
    private final File file;

    /**
	 * Type of source
	 */
    private final FileSourceType type;

    /**
	 * Creates an <code>FileSource</code> from a file.
	 * 
	 * @param file File containing model
	 */
    public FileSource(File file) {
        // The displayed path is computed once here, when the source is built.
        this.path = com.garravik.module.util.FileTools.getPath(file);
        this.file = file;
        this.type = FileSourceType.LOCAL;
    }

    /**
	 * Gets the path as displayed by the UI.
	 * 
	 * @return path to the source
	 */
    public String getPath() {
        return path;
    }

    /**
	 * Returns the simple name of the source.
	 * 
	 * @return The base name of the source
	 */
    public String getName() {
        return getFile().getName();
    }

    /**
	 * @return the path to the file this source represents
	 */
    public String getCanonicalPath() {
        return com.garravik.module.util.FileTools.getPath(getFile());
    }

    /* (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
    @Override
    public boolean equals(Object obj) {
        // Sources of different types are never equal. LOCAL sources compare by their File objects,
        // not by canonical path.
        if (obj != null && obj instanceof FileSource) {
            FileSource fs = (FileSource) obj;
            if (type != fs.type)
                return false;
            switch(type) {
                case NONE:
                    return true;
                case LOCAL:
                    return file.equals(fs.file);
                default:
                    break;
            }
        }
        return false;
    }

    /* (non-Javadoc)
	 * @see java.lang.Object#hashCode()
	 */
    @Override
    public int hashCode() {
        // The hash uses the canonical path while equals uses File.equals, so File objects that
        // differ but share a canonical path hash alike without being equal.
        return getCanonicalPath().hashCode();
    }

    /**
	 * Returns the file handle for this source.
	 * 
	 * @return File handle for this source
	 */
    public File getFile() {
        return file;
    }

    /**
	 * Test if the file represented by the source exists.
	 * 
	 * @return <code>true</code> if the file exists already, <code>false</code> otherwise
	 */
    public boolean exists() {
        // Only LOCAL sources can exist; NONE and any other type report false.
        switch(type) {
            case LOCAL:
                return com.garravik.module.util.FileTools.exists(getFile());
            case NONE:
            default:
                return false;
        }
    }

    /* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
    @Override
    public String toString() {
        return getPath();
    }
}
