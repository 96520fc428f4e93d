// Stand-in for com.mpaas.mriver.uc.todo.TODOUtils of the mPaaS mini-program container (Mriver SDK), which no registry serves.
package com.mpaas.mriver.uc.todo;

import android.app.ActivityManager;


/** Whether the app's process is in the foreground. */
public final class TODOUtils {
    private TODOUtils() {
    }

    public static boolean isForeground() {
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo();
        ActivityManager.getMyMemoryState(info);
        return info.importance <= ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
    }
}
