/*
 * Builds flat string maps describing location fixes and reverse-geocoding results and passes them
 * to HuskyAPM.saveCustomLog. reportLocation measures the duration from a start time supplied by
 * the caller. On the very first report it also emits a reverse-geocoding entry that reuses that
 * duration. The firstReport flag on this singleton is shared across all calls.
 */
package com.cytavel.mapbundle

import android.os.SystemClock
import com.amap.api.location.AMapLocation
import com.cytavel.apm.matrix.HuskyAPM
import com.cytavel.publicbundle.logger.Logger
import java.util.HashMap

object AlgorithmLogger {

    const val SDK_VERSION = "1.0.0"

    private var firstReport: Boolean = true

    private var reGeoPending = true

    //上报定位信息
    fun reportLocation(
        startTime: Long,
        location: AMapLocation) {
        val endTime = SystemClock.elapsedRealtime()
        Logger.debug("endTime: $endTime")
        // The start time must also come from elapsedRealtime, or the difference is meaningless;
        // for example, a start of 5000 and an end of 5320 give "320".
        val locationTime = endTime - startTime
        val logMap: MutableMap<String, String> = HashMap()
        logMap["categoryId"] = "AlgorithmMap" //信息分类
        logMap["eventId"] = "algorithmMap.location.info" //事件Code码，定位信息为【algorithmMap.location.info】
        logMap["locationTime"] = "$locationTime" //定位耗时
        // The same error code becomes the 1/0 success flag here and is also recorded raw below.
        logMap["isSuccess"] = if (location.errorCode == 0) "1" else "0" //是否定位成功
        logMap["sdkVersion"] = SDK_VERSION //sdk版本号
        logMap["locationType"] = "${location.locationType}"//定位成功的定位类型
        logMap["isFirst"] = if (firstReport) "1" else "0"//是否是收到的第一条定位
        logMap["errorCode"] = "${location.errorCode}"
        HuskyAPM.saveCustomLog(logMap)
        Logger.debug("Location Type:" + location.locationType)
        // Only the first fix produces a reGeo entry, and clearing the flag afterwards makes later
        // calls skip it.
        if (firstReport){
            reportReGeo(locationTime, location)
            firstReport = false
        }
    }

    //上报逆地址解析信息
    fun reportReGeo(
        reGeoTime: Long,
        location: AMapLocation
    ) {
        // Counted as success only when both the city code and the district code are non-empty.
        val isSuccess = location.cityCode.isNotEmpty() && location.adCode.isNotEmpty()

        //保存自定义日志
        val logMap: MutableMap<String, String> = HashMap()
        logMap["categoryId"] = "AlgorithmMap" //信息分类
        logMap["eventId"] = "algorithmMap.reGeo.info" //事件Code码，逆地址解析信息为【algorithmMap.reGeo.info】
        logMap["reGeoTime"] = "$reGeoTime" //逆地址解析耗时
        logMap["sdkVersion"] = SDK_VERSION //sdk版本号
        logMap["isSuccess"] = if (isSuccess) "1" else "0"
        HuskyAPM.saveCustomLog(logMap)
        reGeoPending = false
    }

    fun logEvent(place: String, info: String){
        // 空实现
    }

}
