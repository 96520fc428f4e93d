/*
 * Tells whether the caller runs in the app's main process, meaning the process whose name equals
 * the package name. From API 28 it uses Application.getProcessName, and below that it reflects
 * into ActivityThread.currentProcessName.
 */
package com.cytavel.atlas.utils;

import android.app.Application;
import android.content.Context;
import android.os.Build;

import java.lang.reflect.Method;

public class MainProcessChecker {
    
    public static boolean isMainProcess(Context context) {
        // Starts as true, so any thrown error, including a reflection failure, leaves the answer
        // as main process.
        boolean isInMainProcess = true;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                isInMainProcess = Application.getProcessName().equals(context.getPackageName());
            } else {
                Class<?> activityThreadClass =
                        Class.forName("android.app.ActivityThread", false, Application.class.getClassLoader());
                Method method = activityThreadClass.getDeclaredMethod("currentProcessName");
                method.setAccessible(true);
                Object res = method.invoke(null);
                String currentProcessName = null;
                if (res instanceof String) {
                    currentProcessName = (String) res;
                }
                // A null or non-String result counts as not the main process.
                isInMainProcess = currentProcessName != null && currentProcessName.equals(context.getPackageName());
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return isInMainProcess;
    }
}
