// Stand-in for the xmedia Alipay adapter's utilities (com.alipay.xmedia.alipayadapter), which no registry serves.
package com.alipay.xmedia.alipayadapter;

import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.MicroApplicationContext;

/** The framework context the adapter finds services in. */
public final class AlipayUtils {
    private AlipayUtils() {
    }

    public static MicroApplicationContext getMicroApplicationContext() {
        return LauncherApplicationAgent.getInstance().getMicroApplicationContext();
    }
}
