package com.cytavel.publicbundle.util;

import android.content.Context;

import com.cytavel.publicbundle.preference.PreferenceHelper;

import java.util.Date;

/**
 * Daily show limits kept in the default preferences: a count key holds how often something was
 * shown and a time key when it was last shown; a count from an earlier day counts as 0.
 */
public final class SharedPrefsUtil {

    private SharedPrefsUtil() {
    }

    private static int todayCount(PreferenceHelper prefs, String countKey, String timeKey) {
        long last = prefs.getLong(timeKey, 0L);
        if (last == 0L || !DateUtils2.isSameDay(new Date(last), new Date())) {
            return 0;
        }
        return prefs.getInt(countKey, 0);
    }

    /**
     * True while today's count is below maxCount.
     */
    public static boolean canShow(Context context, String countKey, String timeKey, int maxCount) {
        return todayCount(PreferenceHelper.getInstance(context), countKey, timeKey) < maxCount;
    }

    public static boolean canDisplay(Context context, String countKey, String timeKey, int maxCount) {
        return canShow(context, countKey, timeKey, maxCount);
    }

    public static boolean isWithinLimit(Context context, String countKey, String timeKey, int maxCount) {
        return canShow(context, countKey, timeKey, maxCount);
    }

    /**
     * Counts one more showing today.
     */
    public static void recordShow(Context context, String countKey, String timeKey) {
        PreferenceHelper prefs = PreferenceHelper.getInstance(context);
        prefs.putInt(countKey, todayCount(prefs, countKey, timeKey) + 1);
        prefs.putLong(timeKey, System.currentTimeMillis());
    }

    public static void recordDisplay(Context context, String countKey, String timeKey) {
        recordShow(context, countKey, timeKey);
    }

    /**
     * Adds step to today's count, keeping it at most max, and tells whether the count has reached
     * threshold.
     */
    public static boolean incrementCounter(Context context, String countKey, String timeKey, int step,
                                           int threshold, int max) {
        PreferenceHelper prefs = PreferenceHelper.getInstance(context);
        long count = (long) todayCount(prefs, countKey, timeKey) + step;
        int stored = (int) Math.min(count, max);
        prefs.putInt(countKey, stored);
        prefs.putLong(timeKey, System.currentTimeMillis());
        return stored >= threshold;
    }

    public static void remove(Context context, String countKey, String timeKey) {
        PreferenceHelper prefs = PreferenceHelper.getInstance(context);
        prefs.remove(countKey);
        prefs.remove(timeKey);
    }
}
