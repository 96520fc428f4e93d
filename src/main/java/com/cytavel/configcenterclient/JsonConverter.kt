package com.cytavel.configcenterclient

import java.util.ArrayList

/**
 * Turns objects into JSON text and parses JSON into objects or lists.
 */
interface JsonConverter {

    fun toJson(src: Any): String

    fun <T> fromJson(json: String, classOfT: Class<T>): T
    fun <T> fromJsonList(json : String, classOfT: Class<T>): ArrayList<T>
}
