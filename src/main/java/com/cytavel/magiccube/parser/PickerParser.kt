/*
 * Builds PickerOptions from fastjson input through the property set scanned from PickerOptions.
 */
package com.cytavel.magiccube.parser

import com.alibaba.fastjson.JSONObject
import com.cytavel.magiccube.model.contractmodel.PickerOptions
import com.cytavel.magiccube.model.scanProperty

internal object PickerParser : ModelParser<Any>() {

    init {
        scanProperty(PickerOptions::class, this)
    }

    override fun parse(json: JSONObject): Any {
        return parsePicker(json)
    }

    internal fun parsePicker(ele: JSONObject): PickerOptions {
        val model = PickerOptions()
        try {
            propertyCache[this]?.run {
                bindProperties(model, ele, this)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Sits outside the try, so the default of five visible items applies even when binding
        // failed or no property set was registered.
        if (model.itemVisibleCount == null) {
            model.itemVisibleCount = "5"
        }
        return model
    }
}
