package com.cytavel.networking.util

import com.google.gson.Gson

/**
 * JSON reading and writing of plain objects (Gson). A value that cannot be read gives null.
 */
class JsonHelper private constructor() {

    private val gson = Gson()

    fun toJson(value: Any?): String = gson.toJson(value)

    fun <T> fromJson(json: String?, clazz: Class<T>): T? {
        if (json.isNullOrEmpty()) return null
        return try {
            gson.fromJson(json, clazz)
        } catch (e: RuntimeException) {
            null
        }
    }

    companion object {
        private val INSTANCE = JsonHelper()

        @JvmStatic
        fun getInstance(): JsonHelper = INSTANCE
    }
}
