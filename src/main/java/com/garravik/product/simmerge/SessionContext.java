package com.garravik.product.simmerge;

/**
 * The number of models a session works on: two (left and right) or three (with a common base).
 */
public enum SessionContext {

    /**
	 * Left and right model; the left model stands in for the base.
	 */
    TWO_WAY,
    /**
	 * Left and right model with their common ancestor as base.
	 */
    THREE_WAY;
}
