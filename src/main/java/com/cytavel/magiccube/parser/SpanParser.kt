/*
 * Builds a SpanViewModel from bound properties, then a "text" object and a "keywords" array, each
 * parsed by RichTextParser.
 */
package com.cytavel.magiccube.parser

import com.alibaba.fastjson.JSONObject
import com.cytavel.magiccube.model.contractmodel.SpanViewModel
import com.cytavel.magiccube.model.scanProperty

internal object SpanParser : ModelParser<Any>() {

    init {
        scanProperty(SpanViewModel::class, this)
    }

    override fun parse(json: JSONObject): Any {
        return parseSpan(json)
    }

    internal fun parseSpan(json: JSONObject): SpanViewModel {
        val model = SpanViewModel()
        try {
            propertyCache[this]?.run {
                bindProperties(model, json, this)
            }
            // getJSONObject and getJSONArray return null for a missing key, so an absent text or
            // keywords entry is skipped.
            json.getJSONObject("text")?.let {
                model.text = RichTextParser.parseRichText(it)
            }

            json.getJSONArray("keywords")?.let {
                it.forEach { obj ->
                    val item = RichTextParser.parseRichText(obj as JSONObject)
                    model.keywords.add(item)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return model
    }
}
