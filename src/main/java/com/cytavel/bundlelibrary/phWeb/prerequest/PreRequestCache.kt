/*
 * Process-wide concurrent map from request URL and body string to response JSON; put3 overwrites.
 */
package com.cytavel.bundlelibrary.phWeb.prerequest

import org.json.JSONObject
import java.util.concurrent.ConcurrentHashMap

object PreRequestCache {
    var cache = ConcurrentHashMap<Pair<String, String>, JSONObject>()
    fun put3(key: Pair<String, String>, value: JSONObject) {
        cache[key] = value
    }
}
