package com.cytavel.map.model.recommend

/** A recommended pick-up point: its name, position and distance from the queried point in metres. */
class AoiStoreyRecommendPoint {
    var name: String? = null
    var lat: Double = 0.0
    var lon: Double = 0.0
    var distance: Double = 0.0
}
