package com.cytavel.android.component.logger.core;

import android.util.Log;

import com.cytavel.android.component.logger.printer.LogPrinter;

/**
 * Component log facade: each entry goes to logcat under the given tag (unless turned off with
 * setEnabled), to the formatter set with setFormatter, and to LogManager's log file. Debug entries
 * are printed only in debug mode (LogManager.setDebug).
 */
public final class Logger2 {

    private static final String DEFAULT_TAG = "HelloLog";

    private static volatile boolean enabled = true;
    private static volatile LogPrinter formatter;

    private Logger2() {
    }

    public static void setEnabled(boolean isEnabled) {
        enabled = isEnabled;
    }

    public static void setFormatter(LogPrinter printer) {
        formatter = printer;
    }

    public static boolean isDebug() {
        return LogManager.isDebug();
    }

    private static void print(int priority, String tag, String msg, Throwable th) {
        if (priority <= Log.DEBUG && !LogManager.isDebug()) {
            return;
        }
        String text = th == null ? String.valueOf(msg) : msg + '\n' + Log.getStackTraceString(th);
        LogPrinter printer = formatter;
        if (printer != null) {
            printer.print(priority, tag, text, th);
        }
        if (enabled) {
            Log.println(priority, tag, text);
        }
        LogManager.writeToFile(priority, tag, text);
    }

    public static void log(String tag, String msg) {
        print(Log.INFO, tag, msg, null);
    }

    public static void log(String msg) {
        log(DEFAULT_TAG, msg);
    }

    public static void debug(String tag, String msg) {
        print(Log.DEBUG, tag, msg, null);
    }

    public static void debug(String msg) {
        debug(DEFAULT_TAG, msg);
    }

    public static void info(String tag, String msg) {
        print(Log.INFO, tag, msg, null);
    }

    public static void info(String msg) {
        info(DEFAULT_TAG, msg);
    }

    public static void warn(String tag, String msg) {
        print(Log.WARN, tag, msg, null);
    }

    public static void error(String tag, String msg) {
        print(Log.ERROR, tag, msg, null);
    }

    public static void error(String msg) {
        error(DEFAULT_TAG, msg);
    }

    public static void e(String tag, String msg) {
        error(tag, msg);
    }

    public static void e(String msg) {
        error(DEFAULT_TAG, msg);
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
        print(Log.ERROR, tag, String.valueOf(t), t);
    }

    public static void logError(String tag, String msg) {
        error(tag, msg);
    }
}
