package com.cytavel.ads.utils

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type

/**
 * Gson helpers of the ad library; parse failures give null instead of throwing.
 */
object JsonUtils {

    private val gson = Gson()

    fun toJson(obj: Any?): String? = try {
        if (obj == null) null else gson.toJson(obj)
    } catch (e: Exception) {
        null
    }

    fun <T> fromJson(json: String?, clazz: Class<T>): T? = try {
        if (json.isNullOrEmpty()) null else gson.fromJson(json, clazz)
    } catch (e: Exception) {
        null
    }

    fun <T> fromJson(json: String?, type: Type): T? = try {
        if (json.isNullOrEmpty()) null else gson.fromJson<T>(json, type)
    } catch (e: Exception) {
        null
    }

    fun fromJsonToMap(json: String?): Map<String, Any?>? =
        fromJson<Map<String, Any?>>(json, object : TypeToken<Map<String, Any?>>() {}.type)

    fun <T> getObjectListFromStr(json: String?, clazz: Class<T>): List<T>? =
        fromJson<List<T>>(json, TypeToken.getParameterized(List::class.java, clazz).type)
}
