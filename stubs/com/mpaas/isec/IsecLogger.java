// Stand-in for com.mpaas.isec.IsecLogger of the mPaaS isec SDK, which no registry serves.
package com.mpaas.isec;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.util.Log;

/** The isec SDK's log, written to android.util.Log. */
public final class IsecLogger {
    private IsecLogger() {
    }

    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void warn(String tag, String msg, Throwable t) {
        Log.w(tag, msg, t);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }

    /** Whether the app is a debuggable build. */
    public static boolean isDebugMode(Context context) {
        return context != null && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
