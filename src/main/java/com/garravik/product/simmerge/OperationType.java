package com.garravik.product.simmerge;

/**
 * Enumerates the operations that can be performed in a SimDiff session.
 */
public enum OperationType {

    /**
	 * Merge changes and conflicts into a merged model
	 */
    MERGE, /**
	 * Compare models to highlight differences
	 */
    COMPARISON;
}
