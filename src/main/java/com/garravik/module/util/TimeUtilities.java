package com.garravik.module.util;

/**
 * Time formatting for logs, statistics and the status bar.
 */
public class TimeUtilities {

    private TimeUtilities() {
    }

    /**
     * A duration in milliseconds as hours, minutes, seconds and milliseconds, for example
     * "0:01:05.250". A negative duration gets a leading minus sign.
     */
    public static String formatDuration(long millis) {
        String sign = millis < 0 ? "-" : "";
        long t = Math.abs(millis);
        // Hours do not wrap at 24: 90000000 ms gives "25:00:00.000", and -1500 gives
        // "-0:00:01.500".
        long hours = t / 3600000;
        long minutes = (t / 60000) % 60;
        long seconds = (t / 1000) % 60;
        return String.format("%s%d:%02d:%02d.%03d", sign, hours, minutes, seconds, t % 1000);
    }
}
