// Stand-in for com.alipay.mobile.beehive.utils.JSONUtils of the mPaaS beehive component library, which no registry serves.
package com.alipay.mobile.beehive.utils;

import com.alibaba.fastjson.JSONObject;

/** Typed reads of a JSON object with a default for a missing or unreadable value. */
public final class JSONUtils {
    private JSONUtils() {
    }

    public static String getString(JSONObject o, String key, String defaultValue) {
        if (o == null || !o.containsKey(key)) {
            return defaultValue;
        }
        String v = o.getString(key);
        return v == null ? defaultValue : v;
    }

    public static boolean getBoolean(JSONObject o, String key, boolean defaultValue) {
        try {
            return o == null || o.get(key) == null ? defaultValue : o.getBooleanValue(key);
        } catch (RuntimeException e) {
            return defaultValue;
        }
    }

    public static int getInt(JSONObject o, String key, int defaultValue) {
        try {
            return o == null || o.get(key) == null ? defaultValue : o.getIntValue(key);
        } catch (RuntimeException e) {
            return defaultValue;
        }
    }

    public static float getFloat(JSONObject o, String key, float defaultValue) {
        try {
            return o == null || o.get(key) == null ? defaultValue : o.getFloatValue(key);
        } catch (RuntimeException e) {
            return defaultValue;
        }
    }
}
