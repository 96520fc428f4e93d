// Stand-in for com.mpaas.mas.adapter.api.MPLogger of the mPaaS mobile analytics (MAS) adapter, which no registry serves.
package com.mpaas.mas.adapter.api;

import android.util.Log;

import java.util.Map;

/** The analytics log: written to android.util.Log (no upload channel in this build). */
public final class MPLogger {
    private static volatile String sUserId;

    private MPLogger() {
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void warn(String tag, String msg, Throwable t) {
        Log.w(tag, String.valueOf(msg), t);
    }

    public static void error(String tag, String msg, Throwable t) {
        Log.e(tag, String.valueOf(msg), t);
    }

    public static void event(String tag, Map<String, String> params) {
        Log.i(tag, String.valueOf(params));
    }

    public static void setUserId(String userId) {
        sUserId = userId;
    }

    public static String getUserId() {
        return sUserId;
    }

    public static void reportUserLogin(String userId) {
        Log.i("MPLogger", "login " + userId);
    }

    /** Flushes the logs: nothing is kept to upload. */
    public static void uploadAll() {
    }
}
