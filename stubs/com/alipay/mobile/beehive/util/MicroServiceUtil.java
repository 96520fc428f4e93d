// Stand-in for com.alipay.mobile.beehive.util.MicroServiceUtil of the beehive media components, which no registry serves.
package com.alipay.mobile.beehive.util;

import com.alipay.mobile.framework.LauncherApplicationAgent;

/** The framework's service of a class. */
public final class MicroServiceUtil {
    private MicroServiceUtil() {
    }

    @SuppressWarnings("unchecked")
    public static <T> T getMicroService(Class<T> clazz) {
        return (T) LauncherApplicationAgent.getInstance().getMicroApplicationContext().findServiceByInterface(clazz.getName());
    }
}
