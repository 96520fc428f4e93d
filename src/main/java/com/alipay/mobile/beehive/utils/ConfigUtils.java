/*
 * Reads string values from ConfigService and parses them into strings, booleans or ints with
 * caller-supplied defaults. getConfig does the lookup and caches the service in a static field
 * once it is found. The typed readers call getConfig and return the default when the value is
 * empty.
 */
package com.alipay.mobile.beehive.utils;

import android.text.TextUtils;

import com.alipay.mobile.base.config.ConfigService;
import com.alipay.mobile.framework.LauncherApplicationAgent;

public class ConfigUtils {
    /**
     * Stays null until a lookup succeeds, so each call retries finding the service until then.
     */
    private static ConfigService configService = null;

    public ConfigUtils() {
    }

    /**
     * Returns "" for an empty key without any lookup, and "" when no service is available.
     */
    public static String getConfig(String key) {
        if (TextUtils.isEmpty(key)) {
            return "";
        } else {
            String val = "";
            if (configService == null) {
                 configService = (ConfigService) LauncherApplicationAgent.getInstance().getMicroApplicationContext().findServiceByInterface(ConfigService.class.getName());
            }

            if (configService != null) {
                 val = configService.getConfig(key);
            }
            LogUtils.debug2("ConfigUtils", "getConfig, key=" + key + ", val=" + val);
            return val;
        }
    }

    public static String getConfigWithDefaultValue(String key, String defaultValue) {
        String val = getConfig(key);
        if (TextUtils.isEmpty(val)) {
            return defaultValue;
        } else {
            LogUtils.debug2("ConfigUtils", "getConfigWithDefaultValue, key=" + key + ", val=" + defaultValue);
            return val;
        }
    }

    public static boolean getBooleanConfig(String key, boolean defaultValue) {
        String val = getConfig(key);
        if (TextUtils.isEmpty(val)) {
            return defaultValue;
        } else {
            boolean newConfig = defaultValue;
            try {
                 // Any value other than "true" in any letter case, such as "1", gives false rather
                 // than the default.
                 newConfig = Boolean.parseBoolean(val);
            } catch (Exception e) {
                 LogUtils.error3("ConfigUtils", e);
            }
            return newConfig;
        }
    }

    public static int getIntConfig(String key, int defaultValue) {
        String val = getConfig(key);
        if (TextUtils.isEmpty(val)) {
            return defaultValue;
        } else {
            int configVal = defaultValue;

            try {
                // "12" gives 12, while a value such as "12a" throws, is caught and logged, and the
                // default is returned.
                configVal = Integer.parseInt(val);
            } catch (Exception e) {
                LogUtils.error3("ConfigUtils", e);
            }

            return configVal;
        }
    }
}
