/*
 * Builds an ActiveStyleViewModel from JSON, using the reflective binding that ModelParser shares
 * with the other parsers.
 */
package com.cytavel.magiccube.parser

import com.alibaba.fastjson.JSONObject
import com.cytavel.magiccube.model.contractmodel.ActiveStyleViewModel
import com.cytavel.magiccube.model.scanProperty

object ActiveStyleParser: ModelParser<ActiveStyleViewModel>() {
    init {
        // Stores this parser's property map in propertyCache; if it is missing, the lookup finds
        // nothing and an empty model is returned.
        scanProperty(ActiveStyleViewModel::class,this)
    }

    override fun parse(json: JSONObject): ActiveStyleViewModel {
        return parseActiveStyle(json)
    }
    fun parseActiveStyle(json: JSONObject): ActiveStyleViewModel {
        val styleModel = ActiveStyleViewModel()
        try {
            // An error is printed and the partly filled model is still returned.
            propertyCache[ActiveStyleParser]?.let { bindProperties(styleModel,json, it) }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
        return styleModel
    }
}
