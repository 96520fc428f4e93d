package com.cytavel.magiccube.parser

import com.alibaba.fastjson.JSONObject
import com.cytavel.magiccube.model.contractmodel.ImageViewModel
import com.cytavel.magiccube.model.scanProperty

/**
 * Parses an image node: src, fit and adjust are bound from their keys as strings.
 */
object ImageViewParser : ModelParser<ImageViewModel>() {

    init {
        scanProperty(ImageViewModel::class, this)
    }

    override fun parse(json: JSONObject): ImageViewModel {
        val model = ImageViewModel()
        try {
            propertyCache[this]?.let { bindProperties(model, json, it) }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return model
    }
}
