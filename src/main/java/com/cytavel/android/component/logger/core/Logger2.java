package com.cytavel.android.component.logger.core;

import android.util.Log;

/**
 * Component log facade: each level goes to logcat under the given tag.
 */
public final class Logger2 {

    private static final String DEFAULT_TAG = "HelloLog";

    private Logger2() {
    }

    public static void log(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void log(String msg) {
        log(DEFAULT_TAG, msg);
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void debug(String msg) {
        debug(DEFAULT_TAG, msg);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void info(String msg) {
        info(DEFAULT_TAG, msg);
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void error(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void error(String msg) {
        error(DEFAULT_TAG, msg);
    }

    public static void e(String tag, String msg) {
        error(tag, msg);
    }

    public static void i(String tag, String msg) {
        info(tag, msg);
    }

    public static void d(String tag, String msg) {
        debug(tag, msg);
    }

    public static void w(String tag, String msg) {
        warn(tag, msg);
    }

    public static void logException(String tag, Throwable t) {
        Log.e(tag, String.valueOf(t), t);
    }

    public static void logError(String tag, String msg) {
        error(tag, msg);
    }
}
