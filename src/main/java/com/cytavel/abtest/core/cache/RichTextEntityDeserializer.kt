package com.cytavel.abtest.core.cache

import com.cytavel.abtest.core.bean.Experiment
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.google.gson.reflect.TypeToken
import java.util.concurrent.ConcurrentHashMap

/**
 * Writes and reads the experiment cache file: a JSON object holding the experiments by id
 * (dataMap) and the config versions by id (configVersionMap).
 */
internal object RichTextEntityDeserializer {
    private val gson = Gson()

    fun serialize(data: Map<String, Any>): String = gson.toJson(data)

    fun deserialize(json: String): ConcurrentHashMap<String, Any>? {
        if (json.isBlank()) return null
        val root = JsonParser.parseString(json).asJsonObject
        val result = ConcurrentHashMap<String, Any>()
        result[ExperimentCache.DATA_MAP_KEY] = root.get(ExperimentCache.DATA_MAP_KEY)?.let {
            gson.fromJson<ConcurrentHashMap<String, Experiment>>(it, object : TypeToken<ConcurrentHashMap<String, Experiment>>() {}.type)
        } ?: ConcurrentHashMap<String, Experiment>()
        result[ExperimentCache.CONFIG_VERSION_MAP_KEY] = root.get(ExperimentCache.CONFIG_VERSION_MAP_KEY)?.let {
            gson.fromJson<ConcurrentHashMap<String, String>>(it, object : TypeToken<ConcurrentHashMap<String, String>>() {}.type)
        } ?: ConcurrentHashMap<String, String>()
        return result
    }
}
