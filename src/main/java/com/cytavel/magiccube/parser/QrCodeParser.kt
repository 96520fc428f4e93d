/*
 * Builds a QRCodeModel from fastjson input using the property set scanned from QRCodeModel in
 * init; any exception during binding is printed and the partly bound model is returned.
 */
package com.cytavel.magiccube.parser

import com.alibaba.fastjson.JSONObject
import com.cytavel.magiccube.model.contractmodel.QRCodeModel
import com.cytavel.magiccube.model.scanProperty

internal object QrCodeParser : ModelParser<Any>() {

    init {
        scanProperty(QRCodeModel::class, this)
    }

    override fun parse(json: JSONObject): Any {
        return parseQrCode(json)
    }

    internal fun parseQrCode(ele: JSONObject): QRCodeModel {
        val model = QRCodeModel()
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
