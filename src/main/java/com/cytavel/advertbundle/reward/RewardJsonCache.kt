/*
 * Keeps one process-wide HashMap of JSONObject values keyed by string and hands out the live map
 * itself, so callers read and write it directly.
 */
package com.cytavel.advertbundle.reward

import org.json.JSONObject

object RewardJsonCache {
    private val jsonCache: HashMap<String, JSONObject> = hashMapOf()

    fun getJsonCache() = jsonCache
}
