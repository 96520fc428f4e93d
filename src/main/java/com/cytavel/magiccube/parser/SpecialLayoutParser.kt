/*
 * Builds a SpecialLayoutViewModel by binding the property set scanned from LayoutViewModel;
 * exceptions are printed and the model is still returned.
 */
package com.cytavel.magiccube.parser

import com.alibaba.fastjson.JSONObject
import com.cytavel.magiccube.model.contractmodel.LayoutViewModel
import com.cytavel.magiccube.model.contractmodel.SpecialLayoutViewModel
import com.cytavel.magiccube.model.scanProperty

internal object SpecialLayoutParser : ModelParser<Any>() {

    init {
        scanProperty(LayoutViewModel::class, this)
    }

    override fun parse(json: JSONObject): Any {
        return parseSpecialLayout(json)
    }

    /**
     * Unlike LayoutParser.parseLayout, engine, resources and configuration are not read here; only
     * bindProperties fills the model.
     */
    internal fun parseSpecialLayout(json: JSONObject): SpecialLayoutViewModel {
        val layoutModel = SpecialLayoutViewModel()
        try {
            propertyCache[this]?.run {
                bindProperties(layoutModel, json, this)

            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return layoutModel
    }
}
