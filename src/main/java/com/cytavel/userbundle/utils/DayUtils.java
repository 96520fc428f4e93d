package com.cytavel.userbundle.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Time differences between a stored moment (epoch millis) and now. The format passed in gives the
 * time zone in which calendar days are counted.
 */
public final class DayUtils {

    private static final long MINUTE_MILLIS = 60 * 1000L;

    private DayUtils() {
    }

    /**
     * Whole minutes from {@code time} to now; negative when {@code time} lies ahead.
     */
    public static long getTimeDiff(SimpleDateFormat format, long time) {
        return (System.currentTimeMillis() - time) / MINUTE_MILLIS;
    }

    /**
     * Calendar days from the day of {@code time} to today (0 on the same day, 1 for yesterday);
     * negative when {@code time} lies on a later day.
     */
    public static long getDayDiff(SimpleDateFormat format, long time) {
        Calendar then = Calendar.getInstance(format.getTimeZone());
        then.setTimeInMillis(time);
        Calendar now = Calendar.getInstance(format.getTimeZone());
        return daysSinceEpoch(now) - daysSinceEpoch(then);
    }

    /**
     * Whether {@code time} falls on today's calendar day in the device's time zone.
     */
    public static boolean isToday(long time) {
        return getDayDiff(new SimpleDateFormat(), time) == 0;
    }

    /**
     * Whether {@code time} falls on tomorrow's calendar day in the device's time zone.
     */
    public static boolean isTomorrow(long time) {
        return getDayDiff(new SimpleDateFormat(), time) == -1;
    }

    /**
     * Whether the two moments fall on the same calendar day in the device's time zone.
     */
    public static boolean isSameDay(long timeA, long timeB) {
        return getDayDiff(new SimpleDateFormat(), timeA) == getDayDiff(new SimpleDateFormat(), timeB);
    }

    private static long daysSinceEpoch(Calendar calendar) {
        long offset = calendar.get(Calendar.ZONE_OFFSET) + calendar.get(Calendar.DST_OFFSET);
        return Math.floorDiv(calendar.getTimeInMillis() + offset, 24 * 60 * MINUTE_MILLIS);
    }
}
