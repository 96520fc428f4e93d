// Stand-in for com.alibaba.ariver.commonability.map.app.utils.H5MapUtils of the mini-program engine's map layer (Ariver common abilities), which no registry serves.
package com.alibaba.ariver.commonability.map.app.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.text.TextUtils;

import com.alibaba.ariver.commonability.map.sdk.api.RVAMapUtils;
import com.alibaba.ariver.commonability.map.sdk.api.model.RVLatLng;
import com.alibaba.fastjson.JSONObject;

/** Number reading of map JS-API parameters. */
public class H5MapUtils {
    /** The key's number; a missing or unreadable value is 0. */
    /** The image in the stream (null when it is none); closes the stream. */
    public static Bitmap decodeStream(java.io.InputStream inputStream) {
        if (inputStream == null) {
            return null;
        }
        try {
            return BitmapFactory.decodeStream(inputStream);
        } finally {
            try {
                inputStream.close();
            } catch (java.io.IOException ignored) {
            }
        }
    }

    /** The bitmap scaled to w x h (null stays null). */
    public static Bitmap resizeBitmap(Bitmap bitmap, int w, int h) {
        if (bitmap == null || w <= 0 || h <= 0) {
            return bitmap;
        }
        return Bitmap.createScaledBitmap(bitmap, w, h, true);
    }

    public static double getDoubleValue(JSONObject data, String key) {
        return getDoubleValue(data, key, 0);
    }

    public static double getDoubleValue(JSONObject data, String key, double defaultValue) {
        if (data == null || !data.containsKey(key)) {
            return defaultValue;
        }
        try {
            Double value = data.getDouble(key);
            return value != null ? value : defaultValue;
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public static int getIntValue(JSONObject data, String key) {
        return getIntValue(data, key, 0);
    }

    public static int getIntValue(JSONObject data, String key, int defaultValue) {
        if (data == null || !data.containsKey(key)) {
            return defaultValue;
        }
        try {
            Integer value = data.getInteger(key);
            return value != null ? value : defaultValue;
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public static float getFloatValue(JSONObject data, String key, float defaultValue) {
        if (data == null || !data.containsKey(key)) {
            return defaultValue;
        }
        try {
            Float value = data.getFloat(key);
            return value != null ? value : defaultValue;
        } catch (Exception e) {
            return defaultValue;
        }
    }

    /** The point {@code distance} metres from {@code from} along the straight line to {@code to}. */
    public static RVLatLng getPointOnLine(RVLatLng from, RVLatLng to, double distance) {
        double length = RVAMapUtils.calculateLineDistance(from, to);
        double fraction = length > 0 ? Math.min(1, distance / length) : 0;
        double latitude = from.getLatitude() + (to.getLatitude() - from.getLatitude()) * fraction;
        double longitude = from.getLongitude() + (to.getLongitude() - from.getLongitude()) * fraction;
        return new RVLatLng(from, latitude, longitude);
    }

    /** A page colour "#RRGGBB" or "#RRGGBBAA" (alpha last) as an Android colour; black when unreadable. */
    public static int convertRGBAColor(String color) {
        return convertRGBAColor(color, Color.BLACK);
    }

    public static int convertRGBAColor(String color, int defaultColor) {
        if (TextUtils.isEmpty(color) || color.charAt(0) != '#') {
            return defaultColor;
        }
        try {
            if (color.length() == 9) {
                return Color.parseColor("#" + color.substring(7) + color.substring(1, 7));
            }
            return Color.parseColor(color);
        } catch (IllegalArgumentException e) {
            return defaultColor;
        }
    }
}
