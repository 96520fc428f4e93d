// Stand-in for com.alibaba.ariver.kernel.common.utils.RVKernelUtils of the mini-program engine (Ariver), which no registry serves.
package com.alibaba.ariver.kernel.common.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

public final class RVKernelUtils {
    private RVKernelUtils() {
    }

    /** Whether the app is a debuggable build. */
    public static boolean isDebug() {
        Context context = ProcessUtils.getContext();
        return context != null && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /** The app's version name. */
    public static String getClientVersion() {
        Context context = ProcessUtils.getContext();
        if (context == null) {
            return "";
        }
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName == null ? "" : info.versionName;
        } catch (Exception e) {
            return "";
        }
    }
}
