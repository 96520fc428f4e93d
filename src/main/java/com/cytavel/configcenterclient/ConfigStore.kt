package com.cytavel.configcenterclient

interface ConfigStore {
    val isEmpty: Boolean
    fun getMap(key: String): Map<String, String>?

    fun containsKey(key: String): Boolean

    fun getString(key: String, default: String? = null): String?

    fun getBoolean(key: String, default: Boolean? = null): Boolean?

    fun getNumber(key: String, default: Number? = null): Number?

    /** One value read by the type of its default: Boolean, Int, Long, Double, or else a string. */
    @Suppress("UNCHECKED_CAST")
    fun <T> getValue(key: String, default: T): T? = when (default) {
        is Boolean -> getBoolean(key, default)
        is Int -> getNumber(key, default)?.toInt()
        is Long -> getNumber(key, default)?.toLong()
        is Double -> getNumber(key, default)?.toDouble()
        else -> getString(key, default?.toString())
    } as T?
}
