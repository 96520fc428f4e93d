/*
 * Converts an object to T by serializing it with Gson and parsing it back; null input, or any
 * exception, which is printed, gives null.
 */
package com.cytavel.routerprotocol.service.homepage.homedialog

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

inline fun <reified T> convert(obj: Any?): T? {
    val gson = Gson()
    if (obj == null) {
        return null
    }
    try {
        val json = gson.toJson(obj)
        return gson.fromJson<T>(json, object : TypeToken<T>() {}.type)
    } catch (e: Exception) {
        e.printStackTrace()
    }
    return null
}
