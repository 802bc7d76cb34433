package com.garravik.module.util;

import java.util.ArrayDeque;

/**
 * A last-in first-out stack of objects (push, pop, isEmpty, size).
 */
public class ObjectStack extends ArrayDeque<Object> {

    /**
     * Fixed at 1; ArrayDeque is Serializable, so the stack can be serialized too.
     */
    private static final long serialVersionUID = 1L;
}
