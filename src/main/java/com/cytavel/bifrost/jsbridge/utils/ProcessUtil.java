/*
 * Finds the name of the running process, using Application.getProcessName on API 28 and later and,
 * on older versions, a reflective call to the static ActivityThread.currentProcessName.
 */
package com.cytavel.bifrost.jsbridge.utils;

import android.app.Application;
import android.content.Context;
import android.os.Build;

import java.lang.reflect.Method;

public class ProcessUtil {
    public static boolean isMainProcess(Context context) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                // The main process is the one whose name equals the package name.
                return Application.getProcessName().equals(context.getPackageName());
            } else {
                Class activityThread = Class.forName("android.app.ActivityThread", false, Application.class.getClassLoader());
                Method method = activityThread.getDeclaredMethod("currentProcessName", new Class[0]);
                method.setAccessible(true);
                // A null receiver works here because currentProcessName is static.
                Object result = method.invoke(null, new Object[0]);
                String name = null;
                if (result instanceof String) {
                    name = (String) result;
                }
                // A null or non-String result counts as not being the main process.
                return name != null && name.equals(context.getPackageName());
            }
        } catch (Throwable e) {
            e.printStackTrace();
            // Any failure, including a missing reflective method, is treated as running in the
            // main process.
            return true;
        }
    }

    public static String getCurrentProcessName(Context context) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                return Application.getProcessName();
            } else {
                Class activityThread = Class.forName("android.app.ActivityThread", false, Application.class.getClassLoader());
                Method method = activityThread.getDeclaredMethod("currentProcessName", new Class[0]);
                method.setAccessible(true);
                Object result = method.invoke(null);
                String name = null;
                if (result instanceof String) {
                    name = (String) result;
                }
                return name;
            }
        } catch (Throwable e) {
            e.printStackTrace();
            // Returns null when the lookup fails or the reflective result is not a String.
            return null;
        }
    }
}
