package com.cytavel.startup.util;

import android.util.Log;

/**
 * 启动框架日志：只在调试包输出
 */
public class StartupLog {
    private static final String TAG = "Startup";
    private static boolean sDebug = false;

    public static void setDebug(boolean debug) {
        sDebug = debug;
    }

    public static boolean isDebug() {
        return sDebug;
    }

    public static void i(String msg) {
        if (sDebug) {
            Log.i(TAG, msg);
        }
    }
}
