/*
 * Builds a RichTextModel by binding scanned properties through TextParser, then parsing an
 * optional nested action with ActionParser.
 */
package com.cytavel.magiccube.parser

import com.alibaba.fastjson.JSONObject
import com.cytavel.magiccube.model.contractmodel.RichTextModel
import com.cytavel.magiccube.model.scanProperty

internal object RichTextParser : ModelParser<Any>() {

    init {
        scanProperty(RichTextModel::class, this)
    }

    override fun parse(json: JSONObject): Any {
        return parseRichText(json)
    }

    internal fun parseRichText(json: JSONObject): RichTextModel {
        val model = RichTextModel()
        try {
            propertyCache[this]?.run {
                TextParser.bindProperties(model, json, this)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // Runs even if binding threw; a non-object or failing action is ignored, and an empty
        // action object leaves action at its default.
        kotlin.runCatching {
            if (json.containsKey("action")) {
                val action = json.getJSONObject("action")
                if (action != null && !action.isEmpty()) {
                    model.action = ActionParser.parseAction(action)
                }
            }
        }
        return model
    }
}
