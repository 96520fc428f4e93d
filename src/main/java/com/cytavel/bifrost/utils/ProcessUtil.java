/*
 * Tells whether the code runs in the app's main process, whose name is the package name, and
 * returns the current process name. On Android P and later the name comes from
 * Application.getProcessName(). Older versions read it by reflection from the static
 * ActivityThread.currentProcessName(). Both methods use the same lookup and differ only in what
 * they return.
 */
package com.cytavel.bifrost.utils;

import android.app.Application;
import android.content.Context;
import android.os.Build;

import java.lang.reflect.Method;

public class ProcessUtil {
    public static boolean isMainProcess(Context context) {
        // Starts as true, so if anything below throws, the caller treats the process as the main
        // one.
        boolean isMain = true;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                isMain = Application.getProcessName().equals(context.getPackageName());
            } else {
                // 反射获取
                Class<?> activityThread = Class.forName("android.app.ActivityThread", false,
                        Application.class.getClassLoader());
                // The class is loaded without being initialized. The method is static with no
                // parameters, so invoke(null) needs no instance.
                Method method = activityThread.getDeclaredMethod("currentProcessName", (Class<?>[]) new Class[0]);
                method.setAccessible(true);
                Object result = method.invoke(null);
                String processName = null;
                if (result instanceof String) {
                    processName = (String) result;
                }
                // A null or non-String result counts as not main, unlike the exception path, which
                // keeps true.
                isMain = processName != null && processName.equals(context.getPackageName());
            }
        } catch (Throwable e) {
            e.printStackTrace();

        }
        return isMain;

    }

    public static String getCurrentProcessName(Context context) {
        // Stays null when the lookup throws or returns a non-String, so callers must handle null.
        String processName = null;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                processName = Application.getProcessName();
            } else {
                // 反射获取
                Class<?> activityThread = Class.forName("android.app.ActivityThread", false,
                        Application.class.getClassLoader());
                Method method = activityThread.getDeclaredMethod("currentProcessName", (Class<?>[]) new Class[0]);
                method.setAccessible(true);
                Object result = method.invoke(null);
                processName = null;
                if (result instanceof String) {
                    processName = (String) result;
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return processName;
    }
}
