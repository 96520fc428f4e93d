// Stand-in for the media-flow player SDK's switches (com.alipay.mediaflow.utils), which no registry serves.
package com.alipay.mediaflow.utils;

import com.alipay.mobile.base.config.ConfigService;
import com.alipay.mobile.framework.LauncherApplicationAgent;

/** A switch of the client config service ("true"/"false"), else its default. */
public class ConfigUtils {
    public static boolean getBooleanValue(String key, boolean defaultValue) {
        ConfigService config = LauncherApplicationAgent.getInstance().getMicroApplicationContext().findServiceByInterface(ConfigService.class.getName());
        String value = config == null ? null : config.getConfig(key);
        return value == null || value.isEmpty() ? defaultValue : Boolean.parseBoolean(value);
    }
}

