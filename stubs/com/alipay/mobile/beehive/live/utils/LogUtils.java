// Stand-in for the beehive live SDK's logger (com.alipay.mobile.beehive.live.utils.LogUtils), which no registry serves: writes to android.util.Log.
package com.alipay.mobile.beehive.live.utils;

import android.util.Log;

public class LogUtils {
    public static void debug(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void info(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void error(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void printException(String tag, Throwable t) {
        Log.e(tag, "exception", t);
    }

    public static void printException(String tag, String msg, Throwable t) {
        Log.e(tag, String.valueOf(msg), t);
    }
}
