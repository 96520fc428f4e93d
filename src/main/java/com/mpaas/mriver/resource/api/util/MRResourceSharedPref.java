/*
 * Wraps a private SharedPreferences file named mriver_resource_storage behind static typed getters
 * and setters. Each accessor takes its context from MRAppUtil.getAppContext(). When that context
 * is null, getters return the caller's default, and the setters and remove do nothing. Writes go
 * through apply(), and getStringFromDefault reads the app's default preferences file instead.
 */
package com.mpaas.mriver.resource.api.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * MRiver资源模块sharedpreference存储
 *
 */
public class MRResourceSharedPref {
    /**
     * Set lazily on the first get and then reused, whatever context later callers pass.
     */
    private static SharedPreferences sharedPreferences;

    /**
     * The context argument is used only while the cached instance is still null.
     */
    public static SharedPreferences get(Context context) {
        if (sharedPreferences == null) {
            sharedPreferences = context.getSharedPreferences("mriver_resource_storage", Context.MODE_PRIVATE);
        }
        return sharedPreferences;

    }

    private static SharedPreferences getDefaultSharedPreferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static String getString(String key, String defValue){
        Context context = MRAppUtil.getAppContext();
        if (context == null) {
            return defValue;
        } else {
            return MRResourceSharedPref.get(context).getString(key, defValue);
        }
    }

    public static String getStringFromDefault(String key, String defValue){
        Context context = MRAppUtil.getAppContext();
        if (context == null) {
            return defValue;
        } else {
            // Reads the package default file, not mriver_resource_storage, so values written by
            // setString are not seen here.
            return MRResourceSharedPref.getDefaultSharedPreferences(context).getString(key, defValue);
        }
    }

    public static void setString(String key, String value){
        Context context = MRAppUtil.getAppContext();
        if (context == null) {
            return;
        } else {
            // apply() updates the in-memory copy at once and writes to disk asynchronously, so a
            // read straight after sees the new value.
            MRResourceSharedPref.get(context).edit().putString(key, value).apply();
        }
    }


    public static boolean getBoolean(String key, boolean defValue){
        Context context = MRAppUtil.getAppContext();
        if (context == null) {
            return defValue;
        } else {
            return MRResourceSharedPref.get(context).getBoolean(key, defValue);
        }
    }

    public static void setBoolean(String key, boolean value){
        Context context = MRAppUtil.getAppContext();
        if (context == null) {
            return;
        } else {
            MRResourceSharedPref.get(context).edit().putBoolean(key, value).apply();
        }
    }

    public static long getLong(String key, long defValue){
        Context context = MRAppUtil.getAppContext();
        if (context == null) {
            return defValue;
        } else {
            return MRResourceSharedPref.get(context).getLong(key, defValue);
        }
    }


    public static void setLong(String key, long value){
        Context context = MRAppUtil.getAppContext();
        if (context == null) {
            return;
        } else {
            MRResourceSharedPref.get(context).edit().putLong(key, value).apply();
        }
    }

    /**
     * Removing a key that is not stored leaves the file unchanged.
     */
    public static void remove(String key){
        Context context = MRAppUtil.getAppContext();
        if (context == null) {
            return;
        } else {
            MRResourceSharedPref.get(context).edit().remove(key).apply();
        }
    }

}
