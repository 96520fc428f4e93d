// Stand-in for the youku UPS SDK's debug check (com.youku.upsplayer.util), which no registry serves.
package com.youku.upsplayer.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;

/** Whether the app is a debuggable build. */
public class AssertUtil {
    public static boolean isApkDebuggable(Context context) {
        return context != null && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}

