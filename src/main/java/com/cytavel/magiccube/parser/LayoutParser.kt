/*
 * Builds a LayoutViewModel from fastjson input: engine, the bound properties, resources and
 * configuration, each read only when its key is present.
 */
package com.cytavel.magiccube.parser

import com.alibaba.fastjson.JSONObject
import com.cytavel.magiccube.model.contractmodel.ConfigurationViewModel
import com.cytavel.magiccube.model.contractmodel.LayoutViewModel
import com.cytavel.magiccube.model.scanProperty

internal object LayoutParser : ModelParser<Any>() {

    init {
        scanProperty(LayoutViewModel::class, this)
    }

    override fun parse(json: JSONObject): Any {
        return parseLayout(json)
    }

    internal fun parseLayout(json: JSONObject): LayoutViewModel {
        val model = LayoutViewModel()
        try {
            if (json.containsKey("engine")) {
                model.engine = json.getString("engine")
            }
            propertyCache[this]?.run {
                bindProperties(model, json, this)
            }

            if (json.containsKey("resources")) {
                // A "resources" value that is not an object makes this step throw; the catch then
                // skips configuration and returns the model as filled so far.
                model.resources = json.getJSONObject("resources").innerMap
            }

            if (json.containsKey("configuration")) {
                // Configuration failures are swallowed by runCatching, leaving configuration unset
                // without affecting the rest.
                kotlin.runCatching {
                    model.configuration =
                        json.getObject("configuration", ConfigurationViewModel::class.java)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return model
    }
}
