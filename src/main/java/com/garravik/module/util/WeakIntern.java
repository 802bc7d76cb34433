package com.garravik.module.util;

/**
 * Weak interning under the name WeakIntern; see {@link WeakInterner}.
 */
public class WeakIntern extends WeakInterner {
}
