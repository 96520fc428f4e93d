package com.dalbelio.hybrid;

import android.text.TextUtils;

import com.google.gson.Gson;

/**
 * JSON for the bridge: the callback payloads handed back to the page.
 */
public class JsonUtil {

    private static final Gson GSON = new Gson();

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }

    /**
     * Empty or malformed text gives null.
     */
    public static <T> T fromJson(String json, Class<T> clazz) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return GSON.fromJson(json, clazz);
        } catch (Exception e) {
            return null;
        }
    }
}
