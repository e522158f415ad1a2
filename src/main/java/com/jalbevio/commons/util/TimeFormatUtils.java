/*
 * Both overloads reduce their input to whole seconds, then format them by the number of parts.
 */
package com.jalbevio.commons.util;

/**
 * Times as "hh:mm:ss" (3 parts) or "mm:ss" (2 parts); the first part is not capped.
 */
public final class TimeFormatUtils {

    private TimeFormatUtils() {
    }

    public static String formatTime(float seconds, int parts) {
        // The cast truncates, so 59.9 s becomes 59 and shows as "00:59".
        return format((long) seconds, parts);
    }

    public static String formatTime(long milliseconds, int parts) {
        return format(milliseconds / 1000, parts);
    }

    private static String format(long seconds, int parts) {
        // Negative times show as zero.
        seconds = Math.max(0, seconds);
        if (parts >= 3) {
            // For example 3725 s gives "01:02:05".
            return String.format("%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
        } else if (parts == 2) {
            // Minutes are not capped, so 3725 s gives "62:05".
            return String.format("%02d:%02d", seconds / 60, seconds % 60);
        }
        // Fewer than two parts gives the bare seconds, for example "3725".
        return String.valueOf(seconds);
    }
}
