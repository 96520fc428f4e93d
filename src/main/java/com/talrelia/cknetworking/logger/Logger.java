package com.talrelia.cknetworking.logger;

import android.util.Log;

/**
 * Log facade of the networking library: writes to logcat under the given tag.
 */
public final class Logger {

    private static volatile boolean enabled = true;

    private Logger() {
    }

    /** Turns the debug, info and warning lines on or off; errors are always written. */
    public static void setEnabled(boolean enable) {
        enabled = enable;
    }

    public static void d(String tag, String msg, Throwable tr) {
        if (enabled) {
            Log.d(tag, String.valueOf(msg), tr);
        }
    }

    public static void d(String tag, String msg) {
        if (enabled) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void i(String tag, String msg) {
        if (enabled) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void w(String tag, String msg) {
        if (enabled) {
            Log.w(tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg, Throwable tr) {
        Log.e(tag, String.valueOf(msg), tr);
    }
}
