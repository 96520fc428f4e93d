// Stand-in for com.alipay.mobile.common.logging.api.utils.SdkVersionUtil of the mPaaS framework, which no registry serves.
package com.alipay.mobile.common.logging.api.utils;

/** The version of an SDK module, read from its BuildConfig's VERSION_NAME (null when the module has none). */
public final class SdkVersionUtil {
    private SdkVersionUtil() {
    }

    public static String getVersion(String buildConfigClass) {
        try {
            Object value = Class.forName(buildConfigClass).getField("VERSION_NAME").get(null);
            return value == null ? null : value.toString();
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }
}
