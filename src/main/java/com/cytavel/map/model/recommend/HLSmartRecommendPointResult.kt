package com.cytavel.map.model.recommend

/** The answer to [HLSmartRecommendPointQuery]: the area the point is in, other areas near it and the recommended points, nearest first. */
class HLSmartRecommendPointResult {
    var aoiInfo: AoiInfo? = null
    var otherAoiInfos: List<AoiInfo>? = null
    var recommendPoints: List<AoiStoreyRecommendPoint> = emptyList()
}
