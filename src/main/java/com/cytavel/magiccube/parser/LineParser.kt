/*
 * Maps fastjson input onto a new LineViewModel using the property set registered for this parser
 * in its init block.
 */
package com.cytavel.magiccube.parser

import com.alibaba.fastjson.JSONObject
import com.cytavel.magiccube.model.contractmodel.LineViewModel
import com.cytavel.magiccube.model.scanProperty

internal object LineParser : ModelParser<Any>() {

    init {
        scanProperty(LineViewModel::class, this)
    }

    override fun parse(json: JSONObject): Any {
        return parseLine(json)
    }

    internal fun parseLine(ele: JSONObject): LineViewModel {
        val model = LineViewModel()
        try {
            // Binding happens only if propertyCache has an entry for this parser; otherwise a
            // default model is returned.
            propertyCache[this]?.run {
                bindProperties(model, ele, this)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return model
    }
}
