package com.cytavel.networking.util

import com.google.gson.GsonBuilder

/**
 * Writes objects as JSON text for logs (nulls kept, so a log shows every field).
 */
class ObjectSerializer private constructor() {

    private val gson = GsonBuilder().serializeNulls().create()

    fun serialize(value: Any?): String = try {
        gson.toJson(value)
    } catch (e: RuntimeException) {
        value.toString()
    }

    companion object {
        private val INSTANCE = ObjectSerializer()

        @JvmStatic
        fun getInstance(): ObjectSerializer = INSTANCE
    }
}
