// Stand-in for com.alibaba.ariver.kernel.common.utils.ProcessUtils of the mini-program engine (Ariver), which no registry serves.
package com.alibaba.ariver.kernel.common.utils;

import android.app.Application;
import android.content.Context;

/** The process's application context, as the engine was set up with it. */
public final class ProcessUtils {
    private static Context sContext;

    private ProcessUtils() {
    }

    public static void setContext(Context context) {
        sContext = context == null ? null : context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static void setAppContext(Application application) {
        setContext(application);
    }

    /** Whether this is the app's main process (its process name is the package name). */
    public static boolean isMainProcess() {
        Context context = getContext();
        if (context == null) {
            return true;
        }
        String name = Application.getProcessName();
        return name == null || name.equals(context.getPackageName());
    }

    public static Context getContext() {
        if (sContext == null) {
            try {
                Application app = (Application) Class.forName("android.app.ActivityThread")
                        .getMethod("currentApplication").invoke(null);
                sContext = app;
            } catch (Throwable ignored) {
            }
        }
        return sContext;
    }
}
