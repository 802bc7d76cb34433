package com.garravik.module.util;

/**
 * Weak interning under the name InternCache; see {@link WeakInterner}.
 */
public class InternCache extends WeakInterner {
}
