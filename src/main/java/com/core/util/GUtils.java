package com.core.util;

public class GUtils {
    /** "mm:ss" of a duration in ms, e.g. 179000 gives "02:59". */
    public static String msToMinutes(long ms) {
        long seconds = ms / 1000;
        return String.format("%02d:%02d", seconds / 60, seconds % 60);
    }
}
