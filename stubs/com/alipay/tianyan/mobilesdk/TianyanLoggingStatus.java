// Stand-in for com.alipay.tianyan.mobilesdk.TianyanLoggingStatus of the mPaaS logging SDK, which no registry serves.
package com.alipay.tianyan.mobilesdk;

import com.alipay.mobile.base.config.ConfigService;
import com.alipay.mobile.framework.LauncherApplicationAgent;

/** Logging switches, read from the client's config service; the default when none is set. */
public final class TianyanLoggingStatus {
    private TianyanLoggingStatus() {
    }

    public static String getConfigValueByKey(String key, String defaultValue) {
        ConfigService config = LauncherApplicationAgent.getInstance().getMicroApplicationContext().findServiceByInterface(ConfigService.class.getName());
        String value = config == null ? null : config.getConfig(key);
        return value == null ? defaultValue : value;
    }
}
