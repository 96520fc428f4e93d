package com.cytavel.publicbundle.logger;

import android.util.Log;

/**
 * Static logging front for the public bundle: a message with or without a tag, and a throwable
 * where one is given, written to logcat at the level the method names.
 */
public final class Logger2 {

    private static final String DEFAULT_TAG = "CytaVel";

    private static volatile boolean logEnabled = true;

    private Logger2() {
    }

    /**
     * Turns all output of this logger on or off.
     */
    public static void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
    }

    public static void verbose(String tag, String msg) {
        if (logEnabled) {
            Log.v(tag, String.valueOf(msg));
        }
    }

    public static void debug(String msg) {
        debug(DEFAULT_TAG, msg);
    }

    public static void debug(String tag, String msg) {
        if (logEnabled) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void d(String tag, String msg) {
        debug(tag, msg);
    }

    public static void logd(String tag, String msg) {
        debug(tag, msg);
    }

    public static void logDebug(String tag, String msg) {
        debug(tag, msg);
    }

    public static void i(String tag, String msg) {
        info(tag, msg);
    }

    public static void info(String msg) {
        info(DEFAULT_TAG, msg);
    }

    public static void info(String tag, String msg) {
        if (logEnabled) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void log(String msg) {
        log(DEFAULT_TAG, msg);
    }

    public static void log(String tag, String msg) {
        info(tag, msg);
    }

    public static void log(String tag, Throwable throwable) {
        error(tag, "", throwable);
    }

    public static void logWithTag(String tag, String msg) {
        log(tag, msg);
    }

    public static void warn(String msg) {
        warn(DEFAULT_TAG, msg);
    }

    public static void warn(String tag, String msg) {
        if (logEnabled) {
            Log.w(tag, String.valueOf(msg));
        }
    }

    public static void logw(String tag, String msg) {
        warn(tag, msg);
    }

    public static void logw(String tag, String msg, Throwable throwable) {
        if (logEnabled) {
            Log.w(tag, String.valueOf(msg), throwable);
        }
    }

    public static void e(String msg) {
        error(DEFAULT_TAG, msg);
    }

    public static void e(String tag, String msg) {
        error(tag, msg);
    }

    public static void e(String msg, Throwable throwable) {
        error(DEFAULT_TAG, msg, throwable);
    }

    public static void e(String tag, String msg, Throwable throwable) {
        error(tag, msg, throwable);
    }

    public static void error(String msg) {
        error(DEFAULT_TAG, msg);
    }

    public static void error(String tag, String msg) {
        if (logEnabled) {
            Log.e(tag, String.valueOf(msg));
        }
    }

    public static void loge(String tag, String msg) {
        error(tag, msg);
    }

    public static void error(String msg, Throwable throwable) {
        error(DEFAULT_TAG, msg, throwable);
    }

    public static void error(String tag, String msg, Throwable throwable) {
        if (logEnabled) {
            Log.e(tag, String.valueOf(msg), throwable);
        }
    }

    public static void logError(String msg) {
        error(DEFAULT_TAG, msg);
    }

    public static void logError(String tag, String msg) {
        error(tag, msg);
    }

    public static void logError(String tag, Throwable throwable) {
        error(tag, "", throwable);
    }

    public static void logError(String tag, String msg, Throwable throwable) {
        error(tag, msg, throwable);
    }

    public static void logException(String tag, Throwable throwable) {
        error(tag, "", throwable);
    }

    public static void logException(String tag, String msg, Throwable throwable) {
        error(tag, msg, throwable);
    }
}
