// Stand-in for com.mpaas.framework.adapter.api.MPFramework of the mPaaS framework, which no registry serves.
package com.mpaas.framework.adapter.api;

import com.alipay.mobile.framework.LauncherApplicationAgent;

/** Framework helpers: a service by its interface name. */
public final class MPFramework {
    private MPFramework() {
    }

    public static <T> T getExternalService(String interfaceName) {
        return LauncherApplicationAgent.getInstance().getMicroApplicationContext().findServiceByInterface(interfaceName);
    }
}
