package com.cytavel.apm.matrix.battery

import android.content.Context

/**
 * The battery monitor's counters between two reports, kept in the "apm_battery" preferences.
 */
class SpHandler(context: Context) {

    private val prefs = context.applicationContext.getSharedPreferences("apm_battery", Context.MODE_PRIVATE)

    fun get(key: String, def: Int): Int = prefs.getInt(key, def)

    fun get(key: String, def: Long): Long = prefs.getLong(key, def)

    fun get(key: String, def: Boolean): Boolean = prefs.getBoolean(key, def)

    fun put(key: String, value: Int) = prefs.edit().putInt(key, value).apply()

    fun put(key: String, value: Long) = prefs.edit().putLong(key, value).apply()

    fun put(key: String, value: Boolean) = prefs.edit().putBoolean(key, value).apply()

    fun clear() = prefs.edit().clear().apply()
}
