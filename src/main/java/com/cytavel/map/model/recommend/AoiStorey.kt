package com.cytavel.map.model.recommend

/** One floor of an area of interest, with the pick-up points recommended on it. */
class AoiStorey {
    var storey: String? = null
    var recommendPoints: List<AoiStoreyRecommendPoint> = emptyList()
}
