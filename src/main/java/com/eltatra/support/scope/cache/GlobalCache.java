/*
 * Keeps string and boolean values, among them a city code under a fixed key, in one private
 * SharedPreferences file behind a process-wide singleton. init must run before any other call,
 * because every read and write goes through getPrefs, which uses the stored context.
 */
package com.eltatra.support.scope.cache;

import android.content.Context;
import android.content.SharedPreferences;

public class GlobalCache {
    private static final String PREFS_NAME = "rover_app_gloal_cache";

    public static final String CITY_CODE_KEY = "city-code";

    public static final GlobalCache INSTANCE = new GlobalCache();

    private Context context;

    private GlobalCache() {}

    /**
     * Stores the application context rather than the caller's, so the static instance does not
     * hold on to an activity.
     */
    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    public void putValue(String key,String value) {
        SharedPreferences.Editor prefs = getPrefs().edit();
        prefs.putString(key, value);
        // apply updates the in-memory values at once and writes them to disk in the background.
        prefs.apply();
    }

    public void setCityCode(String cityCode) {
        getPrefs().edit().putString(CITY_CODE_KEY, cityCode).apply();
    }

    public String getCityCode(){
       return getPrefs().getString(CITY_CODE_KEY, "");
    }

    public String getValue(String key,String defaultValue) {
        return getPrefs().getString(key, defaultValue);
    }

    public Boolean getBoolean2(String key,Boolean defaultValue) {
        return getPrefs().getBoolean(key, defaultValue);
    }

    public void putBoolean2(String key,Boolean value) {
        getPrefs().edit().putBoolean(key, value).apply();
    }

    private SharedPreferences getPrefs() {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public void remove(String key) {
        SharedPreferences prefs = getPrefs();
        SharedPreferences.Editor editor = prefs.edit();
        editor.remove(key);
        editor.apply();
    }
}
