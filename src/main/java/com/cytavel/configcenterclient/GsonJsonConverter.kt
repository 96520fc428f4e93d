/*
 * Converts between objects and JSON with a single Gson instance. Lists are parsed in two steps:
 * the array is first read as generic JSON elements, and then each element is converted to the
 * requested class.
 */
package com.cytavel.configcenterclient

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type
import java.util.ArrayList

class GsonJsonConverter : JsonConverter {
    val gson = Gson()

    override fun <T> fromJsonList(json: String , classOfT: Class<T>): ArrayList<T> {
        val result = arrayListOf<T>()
        // Primitive classes such as Int::class.java have array entries that are bare JSON values,
        // so they are read as JsonPrimitive. Other classes are read as JsonObject. For "[]" the
        // result is an empty list.
        if (classOfT.isPrimitive) {
            // The anonymous TypeToken subclass keeps the generic element type at runtime, which
            // erasure would otherwise drop.
            val type: Type = object : TypeToken<ArrayList<JsonPrimitive>>() {

            }.type
            val elements = gson.fromJson<ArrayList<JsonPrimitive>>(json, type)
            for (element in elements) {
                result.add(gson.fromJson(element, classOfT))
            }
        } else {
            val type: Type = object : TypeToken<ArrayList<JsonObject>>() {

            }.type
            val elements = gson.fromJson<ArrayList<JsonObject>>(json, type)
            for (element in elements) {
                result.add(gson.fromJson(element, classOfT))
            }
        }
        return result
    }

    override fun toJson(src: Any): String {
        return gson.toJson(src)
    }

    override fun <T> fromJson(json: String, classOfT: Class<T>): T {
        return gson.fromJson(json, classOfT)
    }
}
