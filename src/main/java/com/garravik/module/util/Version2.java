package com.garravik.module.util;

import jaltalio.VersionNumber;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A numeric version such as an operating system version (for example 6.1 or 5.15.0).
 */
public class Version2 extends VersionNumber {

    /**
     * Optional leading whitespace, then dot-separated digits; matching stops at the first other
     * character.
     */
    private static final Pattern LEADING_VERSION = Pattern.compile("^\\s*(\\d+(\\.\\d+)*)");

    public Version2(Integer... parts) {
        super(parts);
    }

    private Version2(List<Integer> parts) {
        super(parts);
    }

    /**
     * The version at the start of text, for example 5.15.0 from "5.15.0-91-generic"; null when the
     * text does not start with a number.
     */
    public static Version2 parse(String text) {
        // text must not be null. find is enough, because the pattern is anchored at the start.
        Matcher m = LEADING_VERSION.matcher(text);
        if (!m.find()) {
            return null;
        }
        List<Integer> parts = new ArrayList<Integer>();
        try {
            for (String item : m.group(1).split("\\.")) {
                // A part too large for an int throws here, and the whole parse then gives null.
                parts.add(Integer.valueOf(item));
            }
        } catch (NumberFormatException e) {
            return null;
        }
        return new Version2(parts);
    }

    /** Compares by number, missing parts counting as zero: negative, zero or positive. */
    public int compareVersion(Version2 other) {
        return compareNumbers(other);
    }
}
