package com.cytavel.magiccube.parser

import com.alibaba.fastjson.JSONObject
import com.cytavel.magiccube.model.contractmodel.EditTextModel
import com.cytavel.magiccube.model.contractmodel.EditTextTextStyle
import com.cytavel.magiccube.model.scanProperty

/**
 * Parses an input node: its string options are bound from their keys; "text" (typed text style,
 * content is the key path the text is written to) and "place" (placeholder) are read as objects.
 */
object EditTextParser : ModelParser<EditTextModel>() {

    init {
        scanProperty(EditTextModel::class, this)
    }

    override fun parse(json: JSONObject): EditTextModel {
        val model = EditTextModel()
        try {
            propertyCache[this]?.let { bindProperties(model, json, it) }
            json.getJSONObject("text")?.let { model.text = it.toJavaObject(EditTextTextStyle::class.java) }
            json.getJSONObject("place")?.let { model.place = it.toJavaObject(EditTextTextStyle::class.java) }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return model
    }
}
