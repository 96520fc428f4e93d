// Stand-in for com.alibaba.ariver.kernel.common.utils.BundleUtils of the mini-program engine (Ariver), which no registry serves.
package com.alibaba.ariver.kernel.common.utils;

import android.os.Bundle;
import android.os.Parcelable;

/** Null-safe Bundle reads. */
public final class BundleUtils {
    private BundleUtils() {
    }

    public static String getString(Bundle bundle, String key) {
        return getString(bundle, key, null);
    }

    public static String getString(Bundle bundle, String key, String defaultValue) {
        if (bundle == null || key == null) {
            return defaultValue;
        }
        try {
            Object value = bundle.get(key);
            return value == null ? defaultValue : String.valueOf(value);
        } catch (Throwable t) {
            return defaultValue;
        }
    }

    public static boolean getBoolean(Bundle bundle, String key, boolean defaultValue) {
        if (bundle == null || key == null) {
            return defaultValue;
        }
        Object value = bundle.get(key);
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        if (value instanceof String) {
            String s = (String) value;
            if ("YES".equalsIgnoreCase(s) || "true".equalsIgnoreCase(s)) {
                return true;
            }
            if ("NO".equalsIgnoreCase(s) || "false".equalsIgnoreCase(s)) {
                return false;
            }
        }
        return defaultValue;
    }

    public static int getInt(Bundle bundle, String key, int defaultValue) {
        if (bundle == null || key == null) {
            return defaultValue;
        }
        Object value = bundle.get(key);
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        if (value instanceof String) {
            try {
                return Integer.parseInt((String) value);
            } catch (NumberFormatException ignored) {
            }
        }
        return defaultValue;
    }

    public static double getDouble(Bundle bundle, String key, double defaultValue) {
        if (bundle == null || key == null) {
            return defaultValue;
        }
        Object value = bundle.get(key);
        return value instanceof Number ? ((Number) value).doubleValue() : defaultValue;
    }

    public static long getLong(Bundle bundle, String key, long defaultValue) {
        if (bundle == null || key == null) {
            return defaultValue;
        }
        Object value = bundle.get(key);
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        if (value instanceof String) {
            try {
                return Long.parseLong((String) value);
            } catch (NumberFormatException ignored) {
            }
        }
        return defaultValue;
    }

    @SuppressWarnings("unchecked")
    public static <T extends Parcelable> T getParcelable(Bundle bundle, String key) {
        if (bundle == null || key == null) {
            return null;
        }
        try {
            return (T) bundle.getParcelable(key);
        } catch (Throwable t) {
            return null;
        }
    }

    public static long getLong(Bundle bundle, String key) {
        return getLong(bundle, key, 0L);
    }

    /** A copy of the bundle (an empty one for null). */
    public static Bundle clone(Bundle bundle) {
        return bundle == null ? new Bundle() : new Bundle(bundle);
    }

    public static boolean contains(Bundle bundle, String key) {
        return bundle != null && key != null && bundle.containsKey(key);
    }

    /** The bundle's entries as a JSON object (nested bundles as objects; an empty object for null). */
    public static com.alibaba.fastjson.JSONObject toJSONObject(Bundle bundle) {
        com.alibaba.fastjson.JSONObject json = new com.alibaba.fastjson.JSONObject();
        if (bundle == null) {
            return json;
        }
        for (String key : bundle.keySet()) {
            Object value = bundle.get(key);
            json.put(key, value instanceof Bundle ? toJSONObject((Bundle) value) : value);
        }
        return json;
    }
}
