package com.garravik.module.util;

import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;

/**
 * String helpers. StringUtil is the same class under another name.
 */
public class StringUtils {

    protected StringUtils() {
    }

    /** The items' String.valueOf forms, separated by separator. */
    public static String join(Collection<?> items, String separator) {
        // An empty collection gives "", and null items appear as "null".
        StringBuilder sb = new StringBuilder();
        for (Iterator<?> it = items.iterator(); it.hasNext();) {
            sb.append(it.next());
            // The separator goes only between items, so a single item comes back without one.
            if (it.hasNext()) {
                sb.append(separator);
            }
        }
        return sb.toString();
    }

    public static String join(Object[] items, String separator) {
        return join(Arrays.asList(items), separator);
    }
}
