/*
 * Builds a TextViewModel by binding scanned properties and parsing each "text" array element as
 * rich text.
 */
package com.cytavel.magiccube.parser

import com.alibaba.fastjson.JSONObject
import com.cytavel.magiccube.model.contractmodel.TextViewModel
import com.cytavel.magiccube.model.scanProperty

internal object TextParser : ModelParser<Any>() {

    init {
        scanProperty(TextViewModel::class, this)
    }

    override fun parse(json: JSONObject): Any {
        return parseText(json)
    }

    internal fun parseText(json: JSONObject): TextViewModel {
        val model = TextViewModel()
        try {
            propertyCache[this]?.run {
                bindProperties(model, json, this)
            }

            // A missing "text" key gives null and forEach then throws, leaving bound properties
            // and no text items; a non-object element stops the loop with earlier items kept.
            json.getJSONArray("text").forEach {
                val item = RichTextParser.parseRichText(it as JSONObject)
                model.text.add(item)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return model
    }
}
