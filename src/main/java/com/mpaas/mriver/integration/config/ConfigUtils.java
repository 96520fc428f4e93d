/*
 * Static helpers that read config strings through the registered RVConfigService's process-cached
 * lookup and interpret them as comma-separated id lists, JSON arrays or yes/true flags. In both
 * list checks an empty value yields the caller's default, "none" yields false and "all" yields
 * true, ignoring case. Two more helpers read restart flags through getConfigBoolean, and one
 * returns a config JSON object that is never null.
 */
package com.mpaas.mriver.integration.config;

import android.text.TextUtils;

import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVConfigService;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

public class ConfigUtils {
    private static final String TAG = "ConfigUtils";
    private static String sUCCoreDownloadUrl;

    /**
     * Entries are matched exactly and not trimmed: for config "a,b", value "b" gives true, "c"
     * gives defaultResult (not false), and config "a, b" never matches "b".
     */
    public static boolean valueInConfigList(String configKey, String configValue, boolean defaultResult) {
        String config = RVProxy.get(RVConfigService.class).getConfigWithProcessCache(configKey, "");
        if (TextUtils.isEmpty(config)) {
            return defaultResult;
        }
        if ("none".equalsIgnoreCase(config)) {
            return false;
        }
        if ("all".equalsIgnoreCase(config)) {
            return true;
        }
        String[] appIds = config.split(",");
        for (String appId : appIds) {
            if (appId != null && appId.equals(configValue)) {
                return true;
            }
        }
        return defaultResult;
    }

    /**
     * Any array element equal to "all" in any case matches every value, e.g. ["x","all"];
     * unparsable JSON is logged and gives defaultResult.
     */
    public static boolean valueInConfigJsonArray(String configKey, String configValue, boolean defaultResult) {
        String config = RVProxy.get(RVConfigService.class).getConfigWithProcessCache(configKey, "");
        if (TextUtils.isEmpty(config)) {
            return defaultResult;
        }
        if ("none".equalsIgnoreCase(config)) {
            return false;
        }
        if ("all".equalsIgnoreCase(config)) {
            return true;
        }
        try {
            JSONArray appIds = JSON.parseArray(config);
            if (appIds != null) {
                for (Object appId : appIds) {
                    if (appId != null && ("all".equalsIgnoreCase(appId.toString()) || appId.toString().equals(configValue))) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            RVLogger.e(TAG, "valueInConfigJsonArray json error. ", e);
        }
        return defaultResult;
    }

    /**
     * Only "yes" or "true" in any case give true; any other non-empty value, such as "1", gives
     * false rather than the default.
     */
    public static boolean getBooleanConfig(String configKey, boolean defaultResult) {
        String yesOrNo = RVProxy.get(RVConfigService.class).getConfigWithProcessCache(configKey, "");
        if (TextUtils.isEmpty(yesOrNo)) {
            return defaultResult;
        }
        return "yes".equalsIgnoreCase(yesOrNo) || "true".equalsIgnoreCase(yesOrNo);
    }

    /**
     * A missing key yields a new empty JSONObject, so callers never see null.
     */
    public static JSONObject getJSONFromConfig(String configKey) {
        RVConfigService configService = RVProxy.get(RVConfigService.class);
        JSONObject domains = configService.getConfigJSONObject(configKey);
        if (domains == null) {
            domains = new JSONObject();
        }
        return domains;
    }
    //是否在同一进程内重启
    public static boolean restartInSameProcess() {
        // Read through getConfigBoolean, so parsing follows that method of the registered service,
        // with true as the default.
        return RVProxy.get(RVConfigService.class).getConfigBoolean("ta_restartInSameProcess", true);
    }
    //使用新的重启方案
    public static boolean useNewRestart() {
        return RVProxy.get(RVConfigService.class).getConfigBoolean("ta_useNewRestart", true);
    }
}
