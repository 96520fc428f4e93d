/*
 * Builds a LottieViewModel by binding scanned properties, then reading four progress and
 * animation-callback keys directly as strings.
 */
package com.cytavel.magiccube.parser

import com.alibaba.fastjson.JSONObject
import com.cytavel.magiccube.model.contractmodel.LottieViewModel
import com.cytavel.magiccube.model.scanProperty

object LottieParser : ModelParser<Any>() {

    init {
        scanProperty(LottieViewModel::class, this)
    }

    override fun parse(json: JSONObject): Any {
        return parseLottie(json)
    }

    internal fun parseLottie(ele: JSONObject): LottieViewModel {
        val model = LottieViewModel()
        try {
            propertyCache[this]?.run {
                bindProperties(model, ele, this)
            }

            // These run after binding, so they overwrite bound values; fastjson getString returns
            // null for an absent key and the string form of a non-string value.
            model.initMaxProgress = ele.getString("initMaxProgress")
            model.initMinProgress = ele.getString("initMinProgress")
            model.onLottieAnimationStart = ele.getString("onLottieAnimationStart")
            model.onLottieAnimationEnd = ele.getString("onLottieAnimationEnd")

        } catch (e: Exception) {
            e.printStackTrace()
        }
        return model
    }
}
