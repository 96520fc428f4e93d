package com.cytavel.map.model.poi

/** A POI near a point: its name, its type description and its distance from the point in metres. */
class HLPoiItem {
    var name: String = ""
    var typeDes: String? = null
    var distance: Int = 0
}
