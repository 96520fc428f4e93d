/*
 * Builds a non-recommended RecommendPoi from a given POI item and its reverse-geocoded address, or
 * queries one for the coordinate when no item is given. Either way it pushes the result to
 * _poiFromCallback, sets the status to load-failed and reschedules sTask after 100 or 150 ms.
 */
package com.cytavel.recommend.recommend

import android.text.TextUtils
import com.cytavel.map.model.poi.HLPoiItem
import com.cytavel.map.model.regeo.HLReGeoAddress
import com.cytavel.recommend.model.RecommendLatLng
import com.cytavel.recommend.model.RecommendPoi

internal suspend fun VehicleRecommendSpotController.loadRecommendFromPoiItem(
    hlPoiItem: HLPoiItem?,
    recLatLng: RecommendLatLng,
    address: HLReGeoAddress
) {
    if (hlPoiItem != null) {
        mRecommendPoi = RecommendPoi().also { recommendPoi ->
            recommendPoi.mapLat = recLatLng.lat
            recommendPoi.mapLon = recLatLng.lng
            recommendPoi.lat = recLatLng.lat
            recommendPoi.lon = recLatLng.lng
            recommendPoi.longAddr = address.formatAddress
            // shortAddr is overwritten by the POI name at the end of this block, so the name wins
            // over the formatted address.
            recommendPoi.shortAddr = address.formatAddress
            recommendPoi.adCode = address.adCode
            recommendPoi.cityCode = address.cityCode
            // TextUtils.isEmpty treats null and an empty string alike, so either one falls back to
            // the district.
            recommendPoi.cityName = if (TextUtils.isEmpty(address.cityName)) {
                address.district
            } else {
                address.cityName
            }
            recommendPoi.recommend = false
            recommendPoi.shortAddr = hlPoiItem.name
            recommendPoi.poiType = hlPoiItem.typeDes
        }
        _poiFromCallback.value = mRecommendPoi
        status = HLIVehicleGeocode.RecommendSpotStatus.STATUS_RECOMMEND_LOAD_FAIL
        // Removing before posting keeps one pending sTask, so repeated calls restart the delay
        // instead of stacking runs.
        handler.removeCallbacks(sTask)
        handler.postDelayed(sTask, 100)
    } else {
        // 解析默认poi信息
        mRecommendPoi = queryRecommendPoi(recLatLng) as? RecommendPoi
        _poiFromCallback.value = mRecommendPoi
        status = HLIVehicleGeocode.RecommendSpotStatus.STATUS_RECOMMEND_LOAD_FAIL
        handler.removeCallbacks(sTask)
        handler.postDelayed(sTask, 150)
    }
}
