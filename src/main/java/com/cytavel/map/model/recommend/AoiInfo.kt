package com.cytavel.map.model.recommend

/**
 * An area of interest (a station, a mall): its id and name, its outline as text ("...((lng lat,lng
 * lat,...))") and the pick-up points recommended per floor.
 */
class AoiInfo {
    var id: String = ""
    var name: String? = null
    var shape: String? = null
    var storeyRecommendPoints: List<AoiStorey> = emptyList()
}
