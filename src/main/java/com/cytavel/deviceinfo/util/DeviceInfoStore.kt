/*
 * Keeps the oaid and user agent in one private SharedPreferences file, which InitTracker also
 * uses; readers return an empty string instead of null.
 */
package com.cytavel.deviceinfo.util

import android.content.Context
import android.content.SharedPreferences
import android.text.TextUtils

object DeviceInfoStore {

    val prefsName = "sp_device_info"
    val oaidKey = "oaid"
    /**
     * getOaid treats this value as no oaid.
     */
    val placeholderOaid = "00000000-0000-0000-0000-000000000000"
    val userAgentKey = "user_agent"

    /** 获取缓存的 oaid, 没有或者是占位 oaid 的情况下返回空字符串 */
    fun getOaid(context: Context): String {
        // A missing key and the placeholder both come back as an empty string; any other stored
        // value is returned as is.
        val oaid = getPrefs(context).getString(oaidKey, "")
        return if (!TextUtils.isEmpty(oaid)) {
            if (TextUtils.equals(oaid, placeholderOaid)) {
                ""
            } else {
                oaid!!
            }
        } else ""
    }

    fun saveOaid(context: Context, oaid: String) {
        getPrefs(context).edit().putString(oaidKey, oaid).apply()
    }

    fun clearOaid(context: Context) {
        // Stores an empty string instead of removing the key; getOaid reads both cases the same
        // way.
        getPrefs(context).edit().putString(oaidKey, "").apply()
    }

    fun getPrefs(context: Context): SharedPreferences =
        context.getSharedPreferences(prefsName, Context.MODE_PRIVATE)

    fun getUserAgent(context: Context): String {
        val userAgent = getPrefs(context).getString(userAgentKey, "")
        return if (TextUtils.isEmpty(userAgent)) {
            ""
        } else {
            userAgent!!
        }
    }

    fun saveUserAgent(context: Context, ua: String) {
        getPrefs(context).edit().putString(userAgentKey, ua).apply()
    }
}
