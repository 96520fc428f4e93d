/*
 * Turns a pickup-spot result into the current recommendation. The status becomes loading, the POI
 * for the coordinate is queried, and when a spot exists the POI is flagged as recommended and
 * titled with the spot's title.
 */
package com.cytavel.recommend.recommend

import com.amap.pickupspot.RecommendSpotInfo
import com.cytavel.recommend.model.RecommendLatLng
import com.cytavel.recommend.model.RecommendPoi

internal suspend fun VehicleRecommendSpotController.loadRecommendWithSpot(
    result: RecommendSpotInfo?,
    recLatLng: RecommendLatLng
) {
    status = HLIVehicleGeocode.RecommendSpotStatus.STATUS_RECOMMEND_LOADING
    if (result != null) {
        // The ?. calls skip a null query result, so mRecommendPoi can stay null even when a spot
        // exists.
        mRecommendPoi = (queryRecommendPoi(recLatLng) as? RecommendPoi).also {
            it?.recommend = true
            it?.shortAddr = result.title
        }
        // While the map is idle, the status steps through load-success to get-success and sTask is
        // cancelled. While it moves, the POI is kept pending and sTask runs after 180 ms.
        if(!isMapMoving) {
            _poiFromCallback.value = mRecommendPoi
            mPendingPoi = mRecommendPoi
            status =
                    HLIVehicleGeocode.RecommendSpotStatus.STATUS_RECOMMEND_LOAD_SUCCESS
            status = HLIVehicleGeocode.RecommendSpotStatus.STATUS_RECOMMEND_GET_SUCCESS
            handler.removeCallbacks(sTask)
        } else {
            mPendingPoi = mRecommendPoi
            _poiFromCallback.value = mRecommendPoi
            handler.removeCallbacks(sTask)
            handler.postDelayed(sTask, 180)
        }
    } else {
        mRecommendPoi = queryRecommendPoi(recLatLng) as? RecommendPoi
        poiLiveData.postValue(mRecommendPoi)
        mPendingPoi = mRecommendPoi
        status = HLIVehicleGeocode.RecommendSpotStatus.STATUS_RECOMMEND_LOAD_SUCCESS
        handler.removeCallbacks(sTask)
        handler.postDelayed(sTask, 180)
    }
}
