// Stands in for the beehive image-base SDK (hidden image marks), which no registry serves.
package com.alipay.mobile.beehive.imagebase.utils;

import android.util.Log;

public class LogUtils {
    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void e(String tag, Throwable t) {
        Log.e(tag, "error", t);
    }
}
