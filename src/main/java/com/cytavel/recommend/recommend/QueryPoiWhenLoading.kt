/*
 * While the status is loading, queries the POI for the coordinate and publishes it as a failed
 * load.
 */
package com.cytavel.recommend.recommend

import com.cytavel.recommend.model.RecommendLatLng
import com.cytavel.recommend.model.RecommendPoi

internal suspend fun VehicleRecommendSpotController.queryPoiWhenLoading(
        recLatLng: RecommendLatLng) {
    if (status == HLIVehicleGeocode.RecommendSpotStatus.STATUS_RECOMMEND_LOADING) {
        val poi = queryRecommendPoi(recLatLng)
        // The status is checked again after the suspending query, because another path may have
        // changed it in the meantime; if so, this result is dropped.
        if (status == HLIVehicleGeocode.RecommendSpotStatus.STATUS_RECOMMEND_LOADING) {
            status = HLIVehicleGeocode.RecommendSpotStatus.STATUS_RECOMMEND_LOAD_FAIL
            mRecommendPoi = poi as RecommendPoi?
            poiLiveData.postValue(mRecommendPoi)
        }
    }
}
