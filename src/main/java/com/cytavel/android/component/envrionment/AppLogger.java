package com.cytavel.android.component.envrionment;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.util.Log;

/**
 * Logger of the environment framework: errors always go to logcat; init tells it whether the app is
 * debuggable, and only then are debug lines written too.
 */
public final class AppLogger {

    private static final AppLogger INSTANCE = new AppLogger();
    private volatile boolean debug;

    public static void init(Context context) {
        INSTANCE.debug = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static AppLogger getInstance() {
        return INSTANCE;
    }

    public void logDebug(String tag, String msg) {
        if (debug) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public void logError(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public void logException(String tag, String msg, Throwable e) {
        Log.e(tag, String.valueOf(msg), e);
    }
}
