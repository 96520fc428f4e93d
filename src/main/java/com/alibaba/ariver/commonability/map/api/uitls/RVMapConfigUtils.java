/*
 * Reads map switches and numbers from the config service in the proxy pool, treating an entry as a
 * JSON object, a JSON array or a plain string. Each reader returns the caller's default when the
 * service is missing, the entry is absent or the value cannot be parsed. Object readers try the
 * given key first and then a "default" key inside the same object.
 */
package com.alibaba.ariver.commonability.map.api.uitls;

import android.text.TextUtils;

import com.alibaba.ariver.commonability.map.MapSDKProxyPool;
import com.alibaba.ariver.kernel.common.service.RVConfigService;
import com.alibaba.ariver.kernel.common.utils.JSONUtils;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * resource config utils className
 *
 */
public class RVMapConfigUtils {

    private static final String TRUE_INT_STRING = "1";

    private static final String FALSE_INT_STRING = "0";

    /**
     * Here -1 means not found, so a stored -1 counts as absent. Only 1 means true; any other found
     * value, such as 0 or 2, means false. Example: {"a":1,"default":0} with key "b" falls to
     * "default" and gives false.
     */
    public static boolean getConfigBooleanOfJSONObject(String bundleName, String configKey, boolean defValue) {
        int result = -1;
        JSONObject jsonObject = getConfigJSONObject(bundleName);
        if (jsonObject != null) {
            if (!TextUtils.isEmpty(configKey)) {
                result = JSONUtils.getInt(jsonObject, configKey, -1);
            }
            if (result == -1) {
                result = JSONUtils.getInt(jsonObject, "default", -1);
            }
        }

        if (result != -1) {
            return result == 1;
        }
        return defValue;
    }

    public static int getConfigIntOfJSONObject(String bundleName, String configKey, int defValue) {
        // Integer.MIN_VALUE marks absent; the containsKey checks avoid confusing a missing key
        // with a real value, though a stored MIN_VALUE still falls through to "default" or
        // defValue.
        int result = Integer.MIN_VALUE;
        JSONObject jsonObject = getConfigJSONObject(bundleName);
        if (jsonObject != null) {
            if (!TextUtils.isEmpty(configKey) && jsonObject.containsKey(configKey)) {
                result = JSONUtils.getInt(jsonObject, configKey, Integer.MIN_VALUE);
            }
            if (result == Integer.MIN_VALUE && jsonObject.containsKey("default")) {
                result = JSONUtils.getInt(jsonObject, "default", Integer.MIN_VALUE);
            }
        }
        if (result != Integer.MIN_VALUE) {
            return result;
        }
        return defValue;
    }

    public static JSONObject getConfigJSONObject(String bundleName) {
        RVConfigService configService = MapSDKProxyPool.INSTANCE.configService.get();
        if (configService != null) {
            return configService.getConfigJSONObject(bundleName);
        }
        return null;
    }

    /**
     * The default decides how unknown strings read: with defValue true anything except "0" is
     * true, and with false only "1" is true. Example: "yes" gives true in the first case and false
     * in the second.
     */
    public static boolean getConfigBooleanOfIntString(String bundleName, boolean defValue) {
        String result = getConfig(bundleName);
        if (result == null) {
            return defValue;
        }
        if (defValue) {
            return !FALSE_INT_STRING.equals(result);
        } else {
            return TRUE_INT_STRING.equals(result);
        }
    }

    public static long getConfigLong(String bundleName, long defValue) {
        String result = getConfig(bundleName);
        if (result == null) {
            return defValue;
        }

        // A non-numeric or out-of-range string gives defValue instead of throwing.
        try {
            return Long.parseLong(result);
        } catch (Exception e) {
        }
        return defValue;
    }

    public static int getConfigInt(String bundleName, int defValue) {
        String result = getConfig(bundleName);
        if (result == null) {
            return defValue;
        }

        // Same fallback as getConfigLong: a parse failure returns defValue.
        try {
            return Integer.parseInt(result);
        } catch (Exception e) {
        }
        return defValue;
    }

    public static String getConfig(String bundleName) {
        RVConfigService configService = MapSDKProxyPool.INSTANCE.configService.get();
        if (configService != null) {
            // Passes null as the fallback, which the callers above treat as a missing entry.
            return configService.getConfigWithProcessCache(bundleName, null);
        }
        return null;
    }


    /**
     * True when the array lists configKey or the wildcard "all"; a missing array gives false.
     * Example: ["home"] gives true for "home" and false for "x".
     */
    public static boolean getConfigBooleanOfJSONArray(String bundleName, String configKey) {
        JSONArray jsonArray = getConfigJSONArray(bundleName);
        if (jsonArray != null) {
            if (!TextUtils.isEmpty(configKey) && jsonArray.contains(configKey)) {
                return true;
            }
            return jsonArray.contains("all");
        }
        return false;
    }


    public static JSONArray getConfigJSONArray(String bundleName) {
        RVConfigService configService = MapSDKProxyPool.INSTANCE.configService.get();
        if (configService != null) {

            return configService.getConfigJSONArray(bundleName);
        }
        return null;
    }


}
