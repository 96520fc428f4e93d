/*
 * Serializes a recommended POI and a location fix into one JSON string of user-behaviour features.
 * POI fields are copied first and location fields second, so where both supply lat, lon, adCode,
 * cityCode, cityName or address, the location's value wins.
 */
package com.cytavel.recommend.utils

import com.amap.api.location.AMapLocation
import com.blankj.utilcode.util.GsonUtils
import com.cytavel.recommend.model.RecommendPoi
import com.cytavel.recommend.model.RecommendUserActionFeatureData

object RecommendJsonBuilder  {
    fun buildFeatureJson(
        recommendPoi: RecommendPoi?,
        amapLocation: AMapLocation?,
        forceRecommend: Boolean
    ) : String{
        try {
            val json = RecommendUserActionFeatureData()
            recommendPoi?.let {
                json.mapLat = it.mapLat
                json.mapLon = it.mapLon
                json.lat = it.lat
                json.lon = it.lon
                json.longAddr = it.longAddr
                json.shortAddr = it.shortAddr
                json.adCode = it.adCode
                json.cityCode = it.cityCode
                json.cityName = it.cityName
                json.poiId = it.poiId
                json.poiType = it.poiType
                // Here address takes originalShortAddr rather than shortAddr.
                json.address = it.originalShortAddr
                json.fromType = "2"
            }
            amapLocation?.let {
                json.poiName = it.poiName
                json.aoiName = it.aoiName
                json.speed = it.speed
                // Bearing and accuracy are stored as text via toString.
                json.bearing = it.bearing.toString()
                json.speed = it.speed
                json.lat = it.latitude
                json.lon = it.longitude
                json.adCode = it.adCode
                json.cityCode = it.cityCode
                json.cityName = it.city
                json.description = it.description
                json.province = it.province
                json.buildingId = it.buildingId
                json.street = it.street
                json.streetNum = it.streetNum
                json.buildingId = it.buildingId
                // The string form of conScenario is written to the course field.
                json.course = it.conScenario.toString()
                json.gpsAccuracyStatus = it.gpsAccuracyStatus
                json.locationDetail = it.locationDetail
                json.coordType = it.coordType
                json.accuracy = it.accuracy.toString()
                json.address = it.address

                if (recommendPoi == null) {
                    json.fromType = "1" //定位成功没有poi
                }
            }

            // fromType ends as "2" when a POI is given, "1" when only a location is, and "3" when
            // forceRecommend is set with no POI; with neither input and no force it keeps the data
            // class's default.
            if (forceRecommend && recommendPoi == null) {
                json.fromType = "3"//定位，poi都失败
            }

            return GsonUtils.toJson(json)
        }catch (e: Exception){
            e.printStackTrace()
            return ""
        }
    }
}
