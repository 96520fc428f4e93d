/*
 * Extension helpers store doubles and Gson-encoded objects in SharedPreferences, test whether the
 * config DAO holds a module/key pair, and read JSON values from a ConfigStore back into objects or
 * lists.
 */
package com.cytavel.configcenterclient

import android.content.SharedPreferences
import com.google.gson.Gson
import com.cytavel.configcenterclient.repository.db.ConfigItemDao

/**
 * The double is stored as its raw 64-bit pattern in a long, and getDouble reverses this, so the
 * value comes back exactly.
 */
fun SharedPreferences.Editor.putDouble(key: String, value: Double) =
    putLong(key, java.lang.Double.doubleToRawLongBits(value))

/**
 * The default is encoded the same way, so a missing key decodes back to the given default.
 */
fun SharedPreferences.getDouble(key: String, default: Double) = java.lang.Double.longBitsToDouble(
    getLong(
        key,
        java.lang.Double.doubleToRawLongBits(default)
    )
)

fun SharedPreferences.Editor.putObject(key: String, any: Any): SharedPreferences.Editor {
    val json = Gson().toJson(any)
    return putString(key, json)
}

internal fun ConfigItemDao.contains(
    moduleCode: String,
    keyCode: String
): Boolean {
    // A pair counts as present whenever its stored md5 is not null.
    return getMd5(moduleCode, keyCode) != null
}

/**
 * This returns null when the key is absent; otherwise the default store's converter parses the
 * JSON.
 */
inline fun <reified T> ConfigStore.getObject(key: String, clazz: Class<T>): T? {
    val json = getString(key, null) ?: return null
    return ConfigCenterManager.getDefaultStore().fromJson(json, clazz)
}

inline fun <reified T> ConfigStore.getList(key: String, clazz: Class<T>): List<T>? {
    val json = getString(key, null) ?: return null
    return ConfigCenterManager.getDefaultStore().fromJsonList(json, clazz)
}
