/*
 * Builds a StyleViewModel: scanned properties are bound first, then the transform and transition
 * keys are copied as raw strings.
 */
package com.cytavel.magiccube.parser

import com.alibaba.fastjson.JSONObject
import com.cytavel.magiccube.model.contractmodel.StyleViewModel
import com.cytavel.magiccube.model.scanProperty

internal object StyleParser : ModelParser<Any>() {

    init {
        scanProperty(StyleViewModel::class, this)
    }

    override fun parse(json: JSONObject): Any {
        return parseStyle(json)
    }

    internal fun parseStyle(json: JSONObject): StyleViewModel {
        val model = StyleViewModel()
        try {
            propertyCache[this]?.run {
                // All assignments below sit inside run, so they happen only when propertyCache has
                // an entry for this parser; with none, the model keeps its defaults.
                bindProperties(model, json, this)
                // fastjson getString returns null for an absent key, so each missing transform or
                // transition key overwrites any bound value with null; a number such as 45 becomes
                // "45".
                model.translate = json.getString("translate")
                model.translateX = json.getString("translateX")
                model.translateY = json.getString("translateY")
                model.rotate = json.getString("rotate")
                model.rotateX = json.getString("rotateX")
                model.rotateY = json.getString("rotateY")
                model.scale = json.getString("scale")
                model.scaleX = json.getString("scaleX")
                model.scaleY = json.getString("scaleY")
                model.skew = json.getString("skew")
                model.skewX = json.getString("skewX")
                model.skewY = json.getString("skewY")
                model.transitionProperty = json.getString("transitionProperty")
                model.transitionDuration = json.getString("transitionDuration")
                model.transitionDelay = json.getString("transitionDelay")
                model.transitionTimingFunction = json.getString("transitionTimingFunction")
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return model
    }
}
