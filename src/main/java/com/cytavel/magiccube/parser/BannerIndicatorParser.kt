/*
 * Builds a BannerIndicatorModel from JSON through the property binding in ModelParser.
 */
package com.cytavel.magiccube.parser

import com.alibaba.fastjson.JSONObject
import com.cytavel.magiccube.model.contractmodel.BannerIndicatorModel
import com.cytavel.magiccube.model.scanProperty

object BannerIndicatorParser:ModelParser<BannerIndicatorModel>() {
    init {
        // Runs when the object is first used, so the map is cached before any parse call reads it.
        scanProperty(BannerIndicatorModel::class,BannerIndicatorParser)
    }

    override fun parse(json: JSONObject): BannerIndicatorModel {
        return parseBannerIndicator(json)
    }

    fun parseBannerIndicator(ele: JSONObject): BannerIndicatorModel {
        val cube = BannerIndicatorModel()
        try {
            // With no cached entry nothing is bound, and the model keeps its default values.
            propertyCache[BannerIndicatorParser]?.let { bindProperties(cube,ele, it) }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
        return cube
    }
}
