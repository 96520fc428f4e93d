package com.cytavel.publicbundle.preference;

import android.content.Context;
import android.content.SharedPreferences;

import com.cytavel.publicbundle.util.JsonUtils2;

/**
 * Reads and writes one named SharedPreferences file; the one-argument factories use the app's
 * default preferences file. Writes are applied asynchronously.
 */
public class PreferenceHelper {

    private final SharedPreferences preferences;

    private PreferenceHelper(Context context, String name) {
        preferences = context.getApplicationContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    private static String defaultName(Context context) {
        return context.getPackageName() + "_preferences";
    }

    public static PreferenceHelper getInstance(Context context) {
        return new PreferenceHelper(context, defaultName(context));
    }

    public static PreferenceHelper getDefault(Context context) {
        return getInstance(context);
    }

    public static PreferenceHelper getDefaultPreferences(Context context) {
        return getInstance(context);
    }

    public static PreferenceHelper getPreferences(Context context) {
        return getInstance(context);
    }

    public static PreferenceHelper newInstance(Context context) {
        return getInstance(context);
    }

    public static PreferenceHelper of(Context context) {
        return getInstance(context);
    }

    public static PreferenceHelper getInstance(Context context, String name) {
        return new PreferenceHelper(context, name);
    }

    public static PreferenceHelper newInstance(Context context, String name) {
        return getInstance(context, name);
    }

    public static PreferenceHelper getPreferences(Context context, String name) {
        return getInstance(context, name);
    }

    public static PreferenceHelper getPreference(Context context, String name) {
        return getInstance(context, name);
    }

    public static PreferenceHelper getPreferenceHelper(Context context, String name) {
        return getInstance(context, name);
    }

    public static PreferenceHelper get(Context context, String name) {
        return getInstance(context, name);
    }

    public static PreferenceHelper of(Context context, String name) {
        return getInstance(context, name);
    }

    public String getString(String key) {
        return getString(key, "");
    }

    public String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public String getStringValue(String key) {
        return getString(key);
    }

    public String readString(String key) {
        return getString(key);
    }

    public boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    public int getInt(String key, int defValue) {
        return preferences.getInt(key, defValue);
    }

    public long getLong(String key) {
        return getLong(key, 0L);
    }

    public long getLong(String key, long defValue) {
        return preferences.getLong(key, defValue);
    }

    public float getFloat(String key, float defValue) {
        return preferences.getFloat(key, defValue);
    }

    /**
     * Reads a value stored as JSON (see JsonUtils2) back into the given class; null when absent
     * or unreadable.
     */
    public <T> T get(String key, Class<T> clazz) {
        return JsonUtils2.fromJson(getString(key, null), clazz);
    }

    public <T> T getObject(String key, Class<T> clazz) {
        return get(key, clazz);
    }

    public boolean contains(String key) {
        return preferences.contains(key);
    }

    public PreferenceHelper putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
        return this;
    }

    public PreferenceHelper putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
        return this;
    }

    public PreferenceHelper putInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
        return this;
    }

    public PreferenceHelper putLong(String key, long value) {
        preferences.edit().putLong(key, value).apply();
        return this;
    }

    public void putFloat(String key, float value) {
        preferences.edit().putFloat(key, value).apply();
    }

    public void put(String key, float value) {
        putFloat(key, value);
    }

    public void put(String key, String value) {
        putString(key, value);
    }

    public void put(String key, boolean value) {
        putBoolean(key, value);
    }

    public void put(String key, int value) {
        putInt(key, value);
    }

    public void put(String key, long value) {
        putLong(key, value);
    }

    public void remove(String key) {
        preferences.edit().remove(key).apply();
    }

    public void delete(String key) {
        remove(key);
    }

    public void clear() {
        preferences.edit().clear().apply();
    }
}
