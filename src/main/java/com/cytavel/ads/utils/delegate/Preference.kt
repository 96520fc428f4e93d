package com.cytavel.ads.utils.delegate

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * A property stored in the ad library's shared preferences under [name]; its type is that of the
 * default value (Long, String, Int, Boolean or Float).
 */
class Preference<T>(private val name: String, private val default: T) : ReadWriteProperty<Any?, T> {

    companion object {
        private const val FILE_NAME = "hb_ads_preference"
        private var prefs: SharedPreferences? = null

        fun init(context: Context) {
            prefs = context.applicationContext.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE)
        }

        /**
         * Removes the stored value of one key.
         */
        fun clearPreference(key: String) {
            prefs().edit().remove(key).apply()
        }

        private fun prefs(): SharedPreferences =
            prefs ?: throw IllegalStateException("Preference.init was not called")
    }

    override fun getValue(thisRef: Any?, property: KProperty<*>): T = find(name, default)

    override fun setValue(thisRef: Any?, property: KProperty<*>, value: T) = put(name, value)

    @Suppress("UNCHECKED_CAST")
    private fun find(name: String, default: T): T = with(prefs()) {
        val res: Any? = when (default) {
            is Long -> getLong(name, default)
            is String -> getString(name, default)
            is Int -> getInt(name, default)
            is Boolean -> getBoolean(name, default)
            is Float -> getFloat(name, default)
            else -> throw IllegalArgumentException("This type can not be saved into Preferences")
        }
        res as T
    }

    @SuppressLint("CommitPrefEdits")
    private fun put(name: String, value: T) = with(prefs().edit()) {
        when (value) {
            is Long -> putLong(name, value)
            is String -> putString(name, value)
            is Int -> putInt(name, value)
            is Boolean -> putBoolean(name, value)
            is Float -> putFloat(name, value)
            else -> throw IllegalArgumentException("This type can not be saved into Preferences")
        }.apply()
    }
}
