package com.cytavel.map.manager

import android.content.Context
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.geocoder.GeocodeSearch
import com.amap.api.services.geocoder.RegeocodeAddress
import com.amap.api.services.geocoder.RegeocodeQuery
import com.cytavel.map.model.base.HLLatLonPoint
import com.cytavel.map.model.recommend.AoiInfo
import com.cytavel.map.model.recommend.AoiStoreyRecommendPoint
import com.cytavel.map.model.recommend.HLSmartRecommendPointQuery
import com.cytavel.map.model.recommend.HLSmartRecommendPointResult
import com.cytavel.map.model.regeo.HLReGeoAddress
import com.cytavel.map.model.regeo.HLReGeoCodeQuery
import com.cytavel.map.model.regeo.HLReGeoResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The map's location services on the map search SDK: the address of a point, and the pick-up
 * points to recommend around a point (the POIs the reverse geocode finds within the radius, nearest
 * first, with the area of interest the point lies in). A failed lookup gives an empty answer.
 */
object HLMapLbsManager {

    suspend fun getReGeoAddress(context: Context, query: HLReGeoCodeQuery): HLReGeoResult = withContext(Dispatchers.IO) {
        val result = HLReGeoResult()
        val point = query.point ?: return@withContext result
        val address = reverseGeocode(context, point, query.radius)
        if (address == null) {
            result.errorInfo = HLReGeoResult.ErrorInfo(-1, "no address found")
            return@withContext result
        }
        result.errorInfo = HLReGeoResult.ErrorInfo(0)
        result.reGeoAddress = HLReGeoAddress().apply {
            formatAddress = address.formatAddress ?: ""
            adCode = address.adCode ?: ""
            cityCode = address.cityCode ?: ""
            cityName = address.city ?: ""
            district = address.district ?: ""
        }
        result
    }

    suspend fun getSmartRecommendPoint(context: Context, query: HLSmartRecommendPointQuery): HLSmartRecommendPointResult =
        withContext(Dispatchers.IO) {
            val result = HLSmartRecommendPointResult()
            val point = query.point ?: return@withContext result
            val address = reverseGeocode(context, point, query.radius.toFloat()) ?: return@withContext result
            result.recommendPoints = address.pois.orEmpty()
                .filter { it.latLonPoint != null && it.distance <= query.radius }
                .sortedBy { it.distance }
                .map { poi ->
                    AoiStoreyRecommendPoint().apply {
                        name = poi.title
                        lat = poi.latLonPoint.latitude
                        lon = poi.latLonPoint.longitude
                        distance = poi.distance.toDouble()
                    }
                }
            val aois = address.aois.orEmpty().map { aoi ->
                AoiInfo().apply {
                    id = aoi.aoiId ?: ""
                    name = aoi.aoiName
                }
            }
            result.aoiInfo = aois.firstOrNull()
            result.otherAoiInfos = aois.drop(1)
            result
        }

    private fun reverseGeocode(context: Context, point: HLLatLonPoint, radius: Float): RegeocodeAddress? {
        return try {
            val query = RegeocodeQuery(LatLonPoint(point.lat, point.lng), radius, GeocodeSearch.AMAP)
            query.extensions = GeocodeSearch.EXTENSIONS_ALL
            GeocodeSearch(context).getFromLocation(query)
        } catch (e: Exception) {
            null
        }
    }
}
