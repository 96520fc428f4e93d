/*
 * Serializable place entry with names, image URLs, coordinates and nested children, so a whole
 * tree of items can be serialized together.
 */
package com.eltatra.support.scope.model

import java.io.Serializable
import java.util.ArrayList

class ProvinceItem : Serializable {
    var name: String = ""
    var pinYin: String = ""
    var recommended: String = ""
    var iconUrl: String = ""
    var nationalFlagUrl: String = ""
    var guid: String = ""
    var lat: Double = 0.0
    var lon: Double = 0.0
    var bindJson: ArrayList<String>? = null
    var frontCityType: Int = 0
    var children: ArrayList<ProvinceItem> = ArrayList()
    var operationDesc : String? = null
    var scaleNum : Float?=null

    fun cityCode(): String {
        // Returns the first bindJson entry, or an empty string when bindJson is null or empty; for
        // example ["A1", "B2"] gives "A1".
        return if (bindJson == null || bindJson!!.isEmpty()) {
            ""
        } else {
            bindJson!![0]
        }
    }
}
