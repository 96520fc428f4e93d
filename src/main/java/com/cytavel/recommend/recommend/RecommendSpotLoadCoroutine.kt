/*
 * Loads the recommended spot for a coordinate, updates the controller's POI, status and pending
 * successTask, and then reports spot tracking when spots are shown. With spot info, the queried
 * POI is marked as recommended and takes its title from the info. How that result reaches
 * listeners depends on whether the map is moving. Without spot info, the plain queried POI is
 * posted straight to poiLiveData.
 */
package com.cytavel.recommend.recommend

import com.amap.pickupspot.RecommendSpotInfo
import com.cytavel.mapbundle.recommend.RecommendSpotHelper
import com.cytavel.recommend.model.IRecommendPoi
import com.cytavel.recommend.model.RecommendLatLng
import com.cytavel.recommend.model.RecommendPoi
import com.cytavel.recommend.utils.RecommendUbtTracker

private class RecommendSpotLoadCoroutine(
    private val controller: VehicleRecommendSpotController,
    private val info: RecommendSpotInfo?,
    private val lng: RecommendLatLng,
) {
    suspend fun invoke() {
        controller.status = HLIVehicleGeocode.RecommendSpotStatus.STATUS_RECOMMEND_LOADING
        if (info != null) {
            // If the cast yields null, the apply block skips both assignments and recommendPoi
            // stays null.
            controller.recommendPoi = (controller.queryRecommendPoi(lng) as? RecommendPoi).apply {
                this?.recommend = true
                this?.shortAddr = info.title
            }
            // While the map is moving, delivery waits 180 ms through successTask instead of
            // setting the success status now.
            if (controller.isMapMoving) {
                controller.reportPoi(controller.recommendPoi)
                controller.poiFromCallback = controller.recommendPoi as? IRecommendPoi
                controller.handler.removeCallbacks(controller.successTask)
                controller.handler.postDelayed(controller.successTask, 180)
            } else {
                controller.poiFromCallback = controller.recommendPoi as? IRecommendPoi
                controller.reportPoi(controller.recommendPoi)
                controller.status = HLIVehicleGeocode.RecommendSpotStatus.STATUS_RECOMMEND_LOAD_SUCCESS
                // Status ends at STATUS_RECOMMEND_GET_SUCCESS, and any pending successTask is
                // cancelled without a new one being posted.
                controller.status = HLIVehicleGeocode.RecommendSpotStatus.STATUS_RECOMMEND_GET_SUCCESS
                controller.handler.removeCallbacks(controller.successTask)
            }
        } else { //没有推荐点的情况
            controller.recommendPoi = controller.queryRecommendPoi(lng) as? RecommendPoi
            controller.poiLiveData.postValue(controller.recommendPoi)
            controller.reportPoi(controller.recommendPoi)
            controller.status = HLIVehicleGeocode.RecommendSpotStatus.STATUS_RECOMMEND_LOAD_SUCCESS
            controller.handler.removeCallbacks(controller.successTask)
            controller.handler.postDelayed(controller.successTask, 180)
        }
        if (controller.shouldShowSpot()) {
            val spots = RecommendSpotHelper.ubtRecommendSpots(controller.spotManagerOf())
            RecommendUbtTracker.reportRecommendSpots(spots, controller.mapBusiness)
        }
    }

}
