/*
 * Converts between fastjson values, org.json values and plain Kotlin maps and lists. Every
 * function catches any Throwable, prints its stack trace and returns a fallback instead of
 * throwing. The map parsers fall back to null, and the org.json builders fall back to an empty
 * JSONObject or JSONArray, which is also what they return for null input. parseMap round-trips
 * through JSON text, while the other functions work from the objects directly.
 */
package com.cytavel.magiccube.v2.js.json

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.TypeReference
import org.json.JSONArray
import org.json.JSONObject

object JsonConverter {

    fun parseMap(jsonObject: JSONObject): HashMap<String, Any>? {
        return try {
            val jstr = jsonObject.toString()
            // Serializes jsonObject to text and parses it with fastjson, using ParseMapType to
            // keep the generic HashMap<String, Any> type.
            return JSON.parseObject<HashMap<String, Any>>(jstr, ParseMapType())
        } catch (e: Throwable) {
            e.printStackTrace()
            return null
        }
    }

    fun toJavaMap(jsonObject: com.alibaba.fastjson.JSONObject): HashMap<String, Any>? {
        return try {
            val jsonMap = jsonObject.toJavaObject<HashMap<String, Any>>(ToJavaMapType())
            // Copies into a new HashMap, so later edits to the result do not touch the map
            // fastjson returned.
            return HashMap(jsonMap)
        } catch (e: Throwable) {
            e.printStackTrace()
            return null
        }
    }

    fun toOrgJsonObject(jsonObject: com.alibaba.fastjson.JSONObject?): JSONObject {
        return try {
            if (jsonObject == null) {
                JSONObject()
            } else {
                // A fastjson JSONObject is a Map, so it can go straight to org.json's Map
                // constructor.
                JSONObject(jsonObject as Map<*, *>)
            }
        } catch (e: Throwable) {
            e.printStackTrace()
            JSONObject()
        }
    }

    fun toOrgJsonArray(jsonArray: com.alibaba.fastjson.JSONArray?): JSONArray {
        return try {
            if (jsonArray == null) {
                JSONArray()
            } else {
                // A fastjson JSONArray is a Collection, so org.json's Collection constructor
                // accepts it.
                JSONArray(jsonArray as Collection<*>)
            }
        } catch (e: Throwable) {
            e.printStackTrace()
            JSONArray()
        }
    }

    fun toJsonObject(map: Map<*, *>?): JSONObject {
        return try {
            if (map == null) {
                JSONObject()
            } else {
                JSONObject(map)
            }
        } catch (e: Throwable) {
            e.printStackTrace()
            JSONObject()
        }
    }

    fun toJsonArray(list: List<*>?): JSONArray {
        return try {
            if (list == null) {
                JSONArray()
            } else {
                JSONArray(list)
            }
        } catch (e: Throwable) {
            e.printStackTrace()
            JSONArray()
        }
    }

    /**
     * Named TypeReference subclasses carry the HashMap<String, Any> type argument that fastjson
     * reads at runtime, which erasure would otherwise drop.
     */
    class ParseMapType : TypeReference<HashMap<String, Any>>()
    class ToJavaMapType : TypeReference<HashMap<String, Any>>()


}
