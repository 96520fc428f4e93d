package com.cytavel.magiccube.parser

import com.alibaba.fastjson.JSONObject
import com.cytavel.magiccube.model.contractmodel.DatePickerModel

/**
 * Parses a date picker node; its "options" object goes through PickerParser.
 */
object DatePickerParser : ModelParser<DatePickerModel>() {

    override fun parse(json: JSONObject): DatePickerModel {
        val model = DatePickerModel()
        try {
            json.getJSONObject("options")?.let { model.options = PickerParser.parsePicker(it) }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return model
    }
}
