package com.cytavel.mapbundle.recommend

import com.cytavel.mapbundle.recommend.model.RecommendUbt
import com.cytavel.recommend.component.HLRecommendSpotManager

/** Helpers over the pick-up spot component for the map screens. */
object RecommendSpotHelper {

    /** The spots the component shows, as the UBT report lists them (name and position). */
    @JvmStatic
    fun ubtRecommendSpots(manager: HLRecommendSpotManager?): List<RecommendUbt> =
        manager?.getRecommendSpotInfos().orEmpty().map { info ->
            RecommendUbt().apply {
                POI_name = info.title ?: ""
                lat = info.location?.latitude?.toString() ?: ""
                lon = info.location?.longitude?.toString() ?: ""
            }
        }
}
