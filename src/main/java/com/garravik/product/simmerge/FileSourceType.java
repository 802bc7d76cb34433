package com.garravik.product.simmerge;

/**
 * Enumerates the types of file sources which can be created.
 */
public enum FileSourceType {
    /**
	 * None
	 */
    NONE, /**
	 * File on the local filesystem
	 */
    LOCAL;
}
