package com.cytavel.configcenterclient

interface ConfigStore {
    val isEmpty: Boolean
    fun getMap(key: String): Map<String, String>?

    fun containsKey(key: String): Boolean

    fun getString(key: String, default: String? = null): String?

    fun getBoolean(key: String, default: Boolean? = null): Boolean?

    fun getNumber(key: String, default: Number? = null): Number?
}
