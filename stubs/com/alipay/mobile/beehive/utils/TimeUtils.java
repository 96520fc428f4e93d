// Stand-in for the beehive time formatter (com.alipay.mobile.beehive.utils.TimeUtils), which no registry serves.
package com.alipay.mobile.beehive.utils;

import java.util.Locale;

public class TimeUtils {
    /** Milliseconds as "mm:ss", or "h:mm:ss" from an hour on; negative as zero. */
    public static String formatTime(long ms) {
        long s = Math.max(0, ms) / 1000;
        long h = s / 3600;
        long m = (s % 3600) / 60;
        long sec = s % 60;
        return h > 0 ? String.format(Locale.US, "%d:%02d:%02d", h, m, sec) : String.format(Locale.US, "%02d:%02d", m, sec);
    }
}
