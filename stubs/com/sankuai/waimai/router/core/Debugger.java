// Stand-in for WMRouter (com.sankuai.waimai.router), which no Maven registry serves: only the members the app calls.
package com.sankuai.waimai.router.core;

import android.util.Log;

public class Debugger {
    public static final String LOG_TAG = "WMRouter";

    public interface Logger {
        void d(String msg, Object... args);

        void i(String msg, Object... args);

        void w(String msg, Object... args);

        void w(Throwable t);

        void e(String msg, Object... args);

        void e(Throwable t);

        void fatal(String msg, Object... args);

        void fatal(Throwable t);
    }

    private static Logger sLogger;
    private static boolean sEnableLog = false;
    private static boolean sEnableDebug = false;

    public static void setLogger(Logger logger) {
        sLogger = logger;
    }

    public static void setEnableLog(boolean enableLog) {
        sEnableLog = enableLog;
    }

    public static boolean isEnableLog() {
        return sEnableLog;
    }

    public static void setEnableDebug(boolean enableDebug) {
        sEnableDebug = enableDebug;
    }

    public static boolean isEnableDebug() {
        return sEnableDebug;
    }

    public static void d(String msg, Object... args) {
        if (sLogger != null && sEnableLog) sLogger.d(msg, args);
    }

    public static void i(String msg, Object... args) {
        if (sLogger != null && sEnableLog) sLogger.i(msg, args);
    }

    public static void w(String msg, Object... args) {
        if (sLogger != null && sEnableLog) sLogger.w(msg, args);
    }

    public static void w(Throwable t) {
        if (sLogger != null && sEnableLog) sLogger.w(t);
    }

    public static void e(String msg, Object... args) {
        if (sLogger != null) sLogger.e(msg, args);
        else Log.e(LOG_TAG, format(msg, args));
    }

    public static void e(Throwable t) {
        if (sLogger != null) sLogger.e(t);
        else Log.e(LOG_TAG, "", t);
    }

    /** In debug mode a fatal error is thrown; otherwise it is only logged. */
    public static void fatal(String msg, Object... args) {
        if (sLogger != null) sLogger.fatal(msg, args);
        if (sEnableDebug) throw new RuntimeException(format(msg, args));
    }

    public static void fatal(Throwable t) {
        if (sLogger != null) sLogger.fatal(t);
        if (sEnableDebug) throw new RuntimeException(t);
    }

    static String format(String msg, Object... args) {
        try {
            return args == null || args.length == 0 ? msg : String.format(msg, args);
        } catch (Throwable t) {
            return msg;
        }
    }
}
