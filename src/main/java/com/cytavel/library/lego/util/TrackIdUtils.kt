package com.cytavel.library.lego.util

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonElement

/**
 * JSON helpers of the lego modules: module data (maps and lists parsed from the page's JSON) read
 * into beans, and track info joined into one JSON text.
 */
object TrackIdUtils {
    private val gson = Gson()

    /**
     * The list as one JSON array text, e.g. [{"xid":"1"},{"xid":"2"}]; an empty list gives "[]".
     */
    fun fastJoinToString(trackInfo: List<Any?>?): String {
        return gson.toJson(trackInfo ?: emptyList<Any?>())
    }

    /**
     * Module data (a map, a JSON text or a bean) as an object of clazz; null when it can't be read.
     */
    fun <T> jsonObjToObj(moduleObj: Any?, clazz: Class<T>): T? {
        val element = toJsonElement(moduleObj) ?: return null
        if (!element.isJsonObject) return null
        return runCatching { gson.fromJson(element, clazz) }.getOrNull()
    }

    /**
     * Module data that is a list (or a JSON array text) as a list of clazz; items that can't be
     * read are left out, and anything else gives an empty list.
     */
    fun <T> jsonObjToList(moduleObj: Any?, clazz: Class<T>): ArrayList<T> {
        val result = ArrayList<T>()
        val element = toJsonElement(moduleObj) ?: return result
        val array: JsonArray = if (element.isJsonArray) element.asJsonArray else return result
        for (item in array) {
            runCatching { gson.fromJson(item, clazz) }.getOrNull()?.let { result.add(it) }
        }
        return result
    }

    private fun toJsonElement(obj: Any?): JsonElement? {
        return runCatching {
            when (obj) {
                null -> null
                is String -> com.google.gson.JsonParser.parseString(obj)
                is JsonElement -> obj
                else -> gson.toJsonTree(obj)
            }
        }.getOrNull()
    }
}
