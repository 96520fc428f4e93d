/*
 * When a spot lookup fails, builds a fallback RecommendPoi for the controller and schedules its
 * successTask. With a POI item, the result combines the reverse-geocoded address with the POI's
 * title and type. Without one, it uses the controller's own queryRecommendPoi result. Both paths
 * leave the status at STATUS_RECOMMEND_LOAD_FAIL.
 */
package com.cytavel.recommend.recommend

import android.text.TextUtils
import com.amap.api.services.core.PoiItem
import com.amap.api.services.geocoder.RegeocodeAddress
import com.cytavel.recommend.model.IRecommendPoi
import com.cytavel.recommend.model.RecommendLatLng
import com.cytavel.recommend.model.RecommendPoi

private class RecommendPoiFallbackCoroutine(
    private val poiItem: PoiItem?,
    private val controller: VehicleRecommendSpotController,
    private val lng: RecommendLatLng,
    private val address: RegeocodeAddress,
) {
    suspend fun invoke() {
        if (poiItem != null) {
            controller.recommendPoi = RecommendPoi().apply {
                mapLat = lng.lat
                mapLon = lng.lng
                lat = lng.lat
                lon = lng.lng
                longAddr = this@RecommendPoiFallbackCoroutine.address.formatAddress
                shortAddr = this@RecommendPoiFallbackCoroutine.address.formatAddress
                adCode = this@RecommendPoiFallbackCoroutine.address.adCode
                cityCode = this@RecommendPoiFallbackCoroutine.address.cityCode
                // cityName falls back to the district when the city is empty or null.
                cityName = if (TextUtils.isEmpty(this@RecommendPoiFallbackCoroutine.address.city)) this@RecommendPoiFallbackCoroutine.address.district else this@RecommendPoiFallbackCoroutine.address.city
                recommend = false
                // This overrides the formatted address assigned above, so shortAddr ends up as the
                // POI title.
                shortAddr = poiItem.title
                poiType = poiItem.typeDes
            }
            controller.poiFromCallback = controller.recommendPoi as? IRecommendPoi
            controller.status = HLIVehicleGeocode.RecommendSpotStatus.STATUS_RECOMMEND_LOAD_FAIL
            // Removing before posting keeps at most one pending successTask; this path fires after
            // 100 ms, the other after 150 ms.
            controller.handler.removeCallbacks(controller.successTask)
            controller.handler.postDelayed(controller.successTask, 100)
            return
        }
        // A result that is not a RecommendPoi becomes null through the safe cast.
        controller.recommendPoi = controller.queryRecommendPoi(lng) as? RecommendPoi
        controller.poiFromCallback = controller.recommendPoi as? IRecommendPoi
        controller.status = HLIVehicleGeocode.RecommendSpotStatus.STATUS_RECOMMEND_LOAD_FAIL
        controller.handler.removeCallbacks(controller.successTask)
        controller.handler.postDelayed(controller.successTask, 150)
    }

}
