/*
 * Maps a JSON object onto ActionViewModel with fastjson.
 */
package com.cytavel.magiccube.parser

import com.alibaba.fastjson.JSONObject
import com.cytavel.magiccube.model.contractmodel.ActionViewModel

object ActionParser:ModelParser<ActionViewModel>() {
    override fun parse(json: JSONObject): ActionViewModel {
        return parseAction(json)
    }

    fun parseAction(json: JSONObject): ActionViewModel {
        var vm: ActionViewModel? = null
        try {
            // The JSON is serialized again to text so that fastjson can parse it into the target
            // class.
            vm =
                JSONObject.parseObject(json.toString(), ActionViewModel::class.java)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
        // If parsing fails, the error is printed and a default model is returned, so callers never
        // receive null.
        return vm ?: ActionViewModel()
    }
}
