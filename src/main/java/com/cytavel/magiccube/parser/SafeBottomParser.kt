/*
 * Builds a SafeBottomModel from fastjson input with the property set registered in init; binding
 * runs only when propertyCache holds an entry for this parser, and exceptions are printed rather
 * than thrown.
 */
package com.cytavel.magiccube.parser

import com.alibaba.fastjson.JSONObject
import com.cytavel.magiccube.model.contractmodel.SafeBottomModel
import com.cytavel.magiccube.model.scanProperty

internal object SafeBottomParser : ModelParser<Any>() {

    init {
        scanProperty(SafeBottomModel::class, this)
    }

    override fun parse(json: JSONObject): Any {
        return parseSafeBottom(json)
    }

    internal fun parseSafeBottom(ele: JSONObject): SafeBottomModel {
        val model = SafeBottomModel()
        try {
            propertyCache[this]?.run {
                bindProperties(model, ele, this)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return model
    }
}
