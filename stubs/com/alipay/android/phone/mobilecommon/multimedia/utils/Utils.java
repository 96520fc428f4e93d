// Stand-in for com.alipay.android.phone.mobilecommon.multimedia.utils.Utils of the mPaaS multimedia service, which no registry serves.
package com.alipay.android.phone.mobilecommon.multimedia.utils;

import com.alipay.mobile.framework.LauncherApplicationAgent;

/** Multimedia helpers. */
public final class Utils {
    private Utils() {
    }

    /** The framework's service of the class (null when the framework has none). */
    public static Object getService(Class<?> clazz) {
        return LauncherApplicationAgent.getInstance().getMicroApplicationContext().findServiceByInterface(clazz.getName());
    }

    /** The application's context. */
    public static android.content.Context getContext() {
        return LauncherApplicationAgent.getInstance().getApplicationContext();
    }
}
