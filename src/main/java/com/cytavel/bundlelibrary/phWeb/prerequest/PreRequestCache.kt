package com.cytavel.bundlelibrary.phWeb.prerequest

import org.json.JSONObject

object PreRequestCache {
    var cache = HashMap<Pair<String, String>, JSONObject>()
    fun put3(key: Pair<String, String>, value: JSONObject) {
        cache[key] = value
    }
}
