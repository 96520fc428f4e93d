package com.cytavel.platform.balance.util

/**
 * Turns the loosely typed maps that arrive from intents, DSL pages and JSON into string-keyed
 * maps. A null map gives an empty one; entries with a null key are dropped.
 */
object ParamConverter {

    fun convert(map: Map<*, *>?): Map<String, Any?> {
        val result = LinkedHashMap<String, Any?>()
        map?.forEach { (key, value) ->
            if (key != null) result[key.toString()] = value
        }
        return result
    }

    fun toMap(map: Map<*, *>?): Map<String, Any?> = convert(map)

    fun toParamMap(map: Map<*, *>?): Map<String, Any?> = convert(map)

    fun toStringKeyMap(map: Map<*, *>?): Map<String, Any?> = convert(map)

    /** Values as strings, for results read as text; null values are dropped. */
    fun toStringMap(map: Map<*, *>?): Map<String, String> {
        val result = LinkedHashMap<String, String>()
        map?.forEach { (key, value) ->
            if (key != null && value != null) result[key.toString()] = value.toString()
        }
        return result
    }
}
