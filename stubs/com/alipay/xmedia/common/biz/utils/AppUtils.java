// Stand-in for com.alipay.xmedia.common.biz.utils.AppUtils of the mPaaS xmedia SDK, which no registry serves.
package com.alipay.xmedia.common.biz.utils;

import android.content.Context;

import com.alipay.mobile.framework.LauncherApplicationAgent;

/** The application the media SDK runs in. */
public final class AppUtils {
    private AppUtils() {
    }

    public static Context getApplicationContext() {
        return LauncherApplicationAgent.getInstance().getMicroApplicationContext().getApplicationContext();
    }
}
