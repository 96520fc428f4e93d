package com.cytavel.networking.util

import org.json.JSONObject

object RecommendSpotController {
    /**
     * Copies every field of extra into origin, keeping origin's own value where both have the key.
     */
    @JvmStatic
    fun combineJson(origin: JSONObject, extra: JSONObject?): JSONObject {
        if (extra == null) return origin
        val keys = extra.keys()
        while (keys.hasNext()) {
            val key = keys.next()
            if (!origin.has(key)) {
                origin.put(key, extra.opt(key))
            }
        }
        return origin
    }
}
