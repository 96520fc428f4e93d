/*
 * Builds a ProgressViewModel with this parser's registered property set.
 */
package com.cytavel.magiccube.parser

import com.alibaba.fastjson.JSONObject
import com.cytavel.magiccube.model.contractmodel.ProgressViewModel
import com.cytavel.magiccube.model.scanProperty

object ProgressParser: ModelParser<Any>() {

    init {
        scanProperty(ProgressViewModel::class, this)
    }

    override fun parse(json: JSONObject): Any {
        return parseProgress(json)
    }

    internal fun parseProgress(ele: JSONObject): ProgressViewModel {
        val model = ProgressViewModel()
        try {
            propertyCache[this]?.run {
                // The call goes through LottieParser's bindProperties but passes this parser's
                // property set; the catch returns whatever was bound before a failure.
                LottieParser.bindProperties(model, ele, this)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return model
    }
}
