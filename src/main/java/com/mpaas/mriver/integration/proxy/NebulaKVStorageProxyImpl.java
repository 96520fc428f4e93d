/*
 * Stores key-value strings in SharedPreferences files named "rv" plus the business name. Each key
 * is prefixed with the current user id, so one file holds separate entries per user. Every
 * operation first needs a process context and does nothing when there is none.
 */
package com.mpaas.mriver.integration.proxy;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVAccountService;
import com.alibaba.ariver.kernel.common.storage.KVStorageProxy;
import com.alibaba.ariver.kernel.common.utils.ProcessUtils;

public class NebulaKVStorageProxyImpl implements KVStorageProxy {
    private static final String EMPTY_USERID = "empty_userid";

    /**
     * Example: user "u1" and key "k" give stored key "u1_k". With no logged-in user the key
     * becomes "empty_userid_k".
     */
    private String getUserId() {
        String userId = RVProxy.get(RVAccountService.class).getUserId();
        return TextUtils.isEmpty(userId) ? EMPTY_USERID : userId;
    }

    @Override
    public void putString(String biz, String key, String value) {
        Context context = ProcessUtils.getContext();
        if (context == null) {
            return;
        }
        // Mode 0 is Context.MODE_PRIVATE. apply() writes asynchronously.
        SharedPreferences prefs = context.getSharedPreferences("rv" + biz, 0);
        SharedPreferences.Editor editor = prefs.edit();
        String newKey = getUserId() + "_" + key;
        editor.putString(newKey, value);
        editor.apply();
    }

    @Override
    public String getString(String biz, String key) {
        Context context = ProcessUtils.getContext();
        if (context == null) {
            return null;
        }
        SharedPreferences prefs = context.getSharedPreferences("rv" + biz, 0);
        String newKey = getUserId() + "_" + key;
        // A missing key gives ""; null is returned only when there is no context.
        return prefs.getString(newKey, "");
    }

    @Override
    public void remove(String biz, String key) {
        Context context = ProcessUtils.getContext();
        if (context == null) {
            return;
        }
        SharedPreferences prefs = context.getSharedPreferences("rv" + biz, 0);
        SharedPreferences.Editor editor = prefs.edit();
        String newKey = getUserId() + "_" + key;
        editor.remove(newKey);
        editor.apply();
    }

    @Override
    public void clear(String biz) {
        Context context = ProcessUtils.getContext();
        if (context == null) {
            return;
        }
        // No user prefix is applied here, so this removes the entries of every user in the
        // business file.
        SharedPreferences prefs = context.getSharedPreferences("rv" + biz, 0);
        SharedPreferences.Editor editor = prefs.edit();
        editor.clear();
        editor.apply();
    }
}
