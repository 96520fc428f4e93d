/*
 * Sends location-correction tracking events through UbtTracker, all under the "helloMap" category.
 * One method compares a coordinate before and after correction and logs both points with the
 * distance between them. The other logs a raw fix with its sensor, GNSS, Wi-Fi and point-history
 * details. Every value is stored as a string, and structured values are turned into JSON with
 * JsonUtils2.
 */
package com.cytavel.mapbundle.ubt

import android.net.wifi.WifiInfo
import com.amap.api.maps.model.LatLng
import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.UbtEvent
import com.cytavel.mapbundle.LocationPoint
import com.cytavel.mapbundle.SessionIdHolder
import com.cytavel.mapbundle.util.DistanceCalculator
import com.cytavel.mapbundle.util.GnssInfo
import com.cytavel.mapbundle.util.toUbtInfo
import com.cytavel.publicbundle.util.JsonUtils2
import kotlin.jvm.JvmStatic

/**
 * 定位相关的UBT埋点工具类
 */
object LocationUbt {

    @JvmStatic
    fun logLocationCorrectionUbt(
        beforeLat: Double,
        beforeLng: Double,
        afterLat: Double,
        afterLng: Double,
        correctionType: String
    ){
        // 计算两个定位点之间的距离 如果纠偏前后坐标一致 代表没有纠偏 isCorrection字段用1和2表示
        val isCorrection = !(beforeLat == afterLat && beforeLng == afterLng)
        // The distance is computed whether or not the point moved.
        val distance = DistanceCalculator.calculateDistance(LatLng(beforeLat, beforeLng),LatLng(afterLat,afterLng))
        UbtTracker.getInstance().track(
            UbtEvent("apm_recommend_location_correction","helloMap").apply {
                // The check uses exact double equality, so any change counts as corrected. For
                // example, (31.2, 121.5) becoming (31.2, 121.5001) gives "1", and identical pairs
                // give "2".
                put("isCorrection",if (isCorrection) "1" else "2")
                put("afterLat",afterLat.toString())
                put("afterLng",afterLng.toString())
                put("beforeLng",beforeLng.toString())
                put("beforeLat",beforeLat.toString())
                put("correctionType",correctionType)
                // A null session id is sent as an empty string.
                put("map_session_id",SessionIdHolder.getSessionId() ?: "")
                put("distance",distance.toString())
            }
        )
    }

    @JvmStatic
    fun logRecommendLocationCorrectionUbt(
        longitude : Double,
        latitude : Double,
        locationType : Int,
        provider : String,
        altitude : Double,
        speed: Float,
        bearing: Float,
        accuracy: Float,
        verticalAccuracyMeters : Double,
        satellites : Int,
        gnss: GnssInfo,
        wifiList: List<WifiInfo>?,
        conScenario : Int,
        trustedLevel: Int,
        points: List<LocationPoint>
    ){

        // Each parameter is put under a key matching its own name, converted with toString unless
        // noted.
        UbtTracker.getInstance().track(
            UbtEvent("apm_recommend_location_correction_android","helloMap").apply {
                put("longitude",longitude.toString())
                put("latitude",latitude.toString())
                put("locationType",locationType.toString())
                put("provider",provider)
                put("altitude",altitude.toString())
                put("speed",speed.toString())
                put("bearing",bearing.toString())
                put("accuracy",accuracy.toString())
                put("verticalAccuracyMeters",verticalAccuracyMeters.toString())
                put("satellites",satellites.toString())
                // The GnssInfo is first copied into GnssInfoForUbt, so only the satellite count
                // and the per-satellite fields reach the JSON.
                put("gnss",JsonUtils2.toJson(gnss.toUbtInfo()))
                // A null wifiList becomes the text "null", because Kotlin's toString on a nullable
                // receiver returns that.
                put("wifiList",wifiList.toString())
                put("conScenario",conScenario.toString())
                put("trustedLevel",trustedLevel.toString())
                put("points",JsonUtils2.toJson(points))
            }
        )
    }
}
