package com.cytavel.dbbundle.account;

import android.content.Context;
import android.content.SharedPreferences;

import com.cytavel.dbbundle.account.dao.CacheDao;

import java.util.Map;

/**
 * The account's cached values, in their own preferences file.
 */
public class AccountCache implements CacheDao {

    private static final String PREFS = "hl_account_cache";

    private final Context context;

    public AccountCache(Context context) {
        this.context = context;
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    @Override
    public String get(String key) {
        return prefs().getString(key, null);
    }

    @Override
    public void put(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    @Override
    public void clearTemp() {
        SharedPreferences.Editor editor = prefs().edit();
        for (Map.Entry<String, ?> entry : prefs().getAll().entrySet()) {
            if (entry.getKey().startsWith("temp")) {
                editor.remove(entry.getKey());
            }
        }
        editor.apply();
    }

    @Override
    public void clearAll() {
        prefs().edit().clear().apply();
    }
}
