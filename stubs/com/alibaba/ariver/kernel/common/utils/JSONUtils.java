// Stand-in for com.alibaba.ariver.kernel.common.utils.JSONUtils of the mini-program engine (Ariver), which no registry serves.
package com.alibaba.ariver.kernel.common.utils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/** Null-safe fastjson reads. */
public final class JSONUtils {
    private JSONUtils() {
    }

    public static JSONObject parseObject(String text) {
        if (text == null || text.isEmpty()) {
            return null;
        }
        try {
            return JSON.parseObject(text);
        } catch (Throwable t) {
            return null;
        }
    }

    /** The JSON bytes (UTF-8) as an object of the class; null for none or unreadable. */
    public static <T> T parseObject(byte[] bytes, Class<T> clazz) {
        if (bytes == null || bytes.length == 0) {
            return null;
        }
        try {
            return JSON.parseObject(new String(bytes, java.nio.charset.StandardCharsets.UTF_8), clazz);
        } catch (Throwable t) {
            return null;
        }
    }

    /** The value under the key as it is (a string, number, object or array); the default when absent. */
    public static Object getValue(JSONObject object, String key, Object defaultValue) {
        if (object == null || !object.containsKey(key)) {
            return defaultValue;
        }
        Object value = object.get(key);
        return value == null ? defaultValue : value;
    }

    public static boolean contains(JSONObject object, String key) {
        return object != null && object.containsKey(key);
    }

    public static JSONArray parseArray(String text) {
        if (text == null || text.isEmpty()) {
            return null;
        }
        try {
            return JSON.parseArray(text);
        } catch (Throwable t) {
            return null;
        }
    }

    public static String getString(JSONObject object, String key) {
        return getString(object, key, "");
    }

    public static String getString(JSONObject object, String key, String defaultValue) {
        if (object == null || !object.containsKey(key)) {
            return defaultValue;
        }
        String value = object.getString(key);
        return value == null ? defaultValue : value;
    }

    public static int getInt(JSONObject object, String key) {
        return getInt(object, key, 0);
    }

    public static int getInt(JSONObject object, String key, int defaultValue) {
        if (object == null || !object.containsKey(key)) {
            return defaultValue;
        }
        try {
            return object.getIntValue(key);
        } catch (Throwable t) {
            return defaultValue;
        }
    }

    public static boolean getBoolean(JSONObject object, String key, boolean defaultValue) {
        if (object == null || !object.containsKey(key)) {
            return defaultValue;
        }
        try {
            return object.getBooleanValue(key);
        } catch (Throwable t) {
            return defaultValue;
        }
    }

    public static JSONArray getJSONArray(JSONObject object, String key, JSONArray defaultValue) {
        if (object == null) {
            return defaultValue;
        }
        try {
            JSONArray value = object.getJSONArray(key);
            return value == null ? defaultValue : value;
        } catch (Throwable t) {
            return defaultValue;
        }
    }

    /** The object's entries put into the bundle (a new one when null): text, numbers and flags as such, the rest as JSON text. */
    public static android.os.Bundle toBundle(android.os.Bundle bundle, JSONObject object) {
        if (bundle == null) {
            bundle = new android.os.Bundle();
        }
        if (object == null) {
            return bundle;
        }
        for (java.util.Map.Entry<String, Object> e : object.entrySet()) {
            Object v = e.getValue();
            if (v instanceof String) {
                bundle.putString(e.getKey(), (String) v);
            } else if (v instanceof Boolean) {
                bundle.putBoolean(e.getKey(), (Boolean) v);
            } else if (v instanceof Integer) {
                bundle.putInt(e.getKey(), (Integer) v);
            } else if (v instanceof Long) {
                bundle.putLong(e.getKey(), (Long) v);
            } else if (v instanceof Number) {
                bundle.putDouble(e.getKey(), ((Number) v).doubleValue());
            } else if (v != null) {
                bundle.putString(e.getKey(), JSON.toJSONString(v));
            }
        }
        return bundle;
    }

    public static JSONObject getJSONObject(JSONObject object, String key, JSONObject defaultValue) {
        if (object == null) {
            return defaultValue;
        }
        try {
            JSONObject value = object.getJSONObject(key);
            return value == null ? defaultValue : value;
        } catch (Throwable t) {
            return defaultValue;
        }
    }

    /** The object's entries put into the map (the map itself; null for a null object). */
    public static java.util.Map<String, Object> jsonToMap(JSONObject object, java.util.Map<String, Object> map) {
        if (object == null) {
            return null;
        }
        map.putAll(object);
        return map;
    }

    /** The value as a float (0 when absent or not a number). */
    public static float getFloat(JSONObject object, String key) {
        if (object == null || key == null) {
            return 0f;
        }
        try {
            Float value = object.getFloat(key);
            return value == null ? 0f : value;
        } catch (RuntimeException e) {
            return 0f;
        }
    }
}
