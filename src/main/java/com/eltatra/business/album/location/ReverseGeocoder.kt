/*
 * Turns a position into city code, city, formatted address and area code through the AMap
 * geocoding search, and reports back through Callback2. reverseGeocodeLocation uses fields already
 * present on an AMap fix. When those fields are missing, it falls back to reverseGeocode, which
 * starts an asynchronous search whose listener hands the outcome to handleResult. Error codes are
 * -1 for setup failures, -2 for unusable coordinates, 1001 for an empty result, and otherwise the
 * search's own result code.
 */
package com.eltatra.business.album.location

import android.content.Context

import com.amap.api.location.AMapLocation
import com.amap.api.services.core.AMapException
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.geocoder.GeocodeResult
import com.amap.api.services.geocoder.GeocodeSearch
import com.amap.api.services.geocoder.RegeocodeQuery
import com.amap.api.services.geocoder.RegeocodeResult

object ReverseGeocoder {

    /**
     * onSuccess takes cityCode before city, so implementers must keep that argument order.
     */
    interface Callback2 {
        fun onError(errorCode: Int, errorMsg: String?)

        fun onSuccess(
            cityCode: String?,
            city: String?,
            address: String?,
            adCode: String?
        )
    }

    /**
     * 逆地理编码回调类
     */
    private class GeocodeSearchListener(
        private val callback: Callback2
    ) : GeocodeSearch.OnGeocodeSearchListener {

        /**
         * Only reverse results are forwarded; forward geocode results are ignored.
         */
        override fun onRegeocodeSearched(result: RegeocodeResult?, rCode: Int) {
            handleResult(result, rCode, callback)
        }


        override fun onGeocodeSearched(result: GeocodeResult?, rCode: Int) {
            // 正向地理编码结果，此处不需要处理
        }
    }

    /**
     * 处理逆地理编码结果
     */
    private fun handleResult(
        result: RegeocodeResult?,
        rCode: Int,
        callback: Callback2
    ) {
        if (rCode == AMapException.CODE_AMAP_SUCCESS) {
            val regeocodeAddress = result?.regeocodeAddress

            // A success code with no address is reported as 1001, the same code the table below
            // uses for bad request parameters.
            if (regeocodeAddress != null) {
                val city = regeocodeAddress.city
                val cityCode = regeocodeAddress.cityCode
                val address = regeocodeAddress.formatAddress
                val adCode = regeocodeAddress.adCode


                callback.onSuccess(cityCode, city, address, adCode)
            } else {
                callback.onError(1001, "逆地理编码结果为空")
            }
        } else {
            // Codes missing from the table get a generic message with the numeric code appended,
            // and rCode itself is passed on unchanged.
            val errorMsg = when (rCode) {
                1001 -> "请求参数错误"
                1002 -> "网络连接失败"
                1003 -> "逆地理编码失败"
                1004 -> "请求key鉴权失败"
                1005 -> "访问已超出日访问量"
                1006 -> "用户访问过于频繁"
                1007 -> "IP请求超限"
                1008 -> "服务不支持https请求"
                1009 -> "权限不足，服务请求被拒绝"
                1010 -> "开发者权限不足"
                1100 -> "引擎服务响应错误"
                1101 -> "引擎返回数据异常"
                1102 -> "高德罗盘数据读取失败"
                1103 -> "附近无匹配数据"
                1200 -> "请求参数违法"
                1201 -> "缺少必填参数"
                1202 -> "请求协议非法"
                1203 -> "其他未知错误"
                else -> "未知错误: $rCode"
            }
            callback.onError(rCode, errorMsg)
        }
    }

    /**
     * 逆地理编码
     * @param context 上下文
     * @param latitude 纬度
     * @param longitude 经度
     * @param callback 回调接口
     */
    fun reverseGeocode(
        context: Context,
        latitude: Double,
        longitude: Double,
        callback: Callback2
    ) {
        try {
            val geocodeSearch = GeocodeSearch(context)
            val latLonPoint = LatLonPoint(latitude, longitude)
            // The search uses a 200 meter radius and reads the coordinates as the AMAP coordinate
            // type.
            val query =
                RegeocodeQuery(latLonPoint, 200f, GeocodeSearch.AMAP)
            // Each call creates a new GeocodeSearch and listener, so overlapping requests report
            // to their own callbacks.
            geocodeSearch.setOnGeocodeSearchListener(GeocodeSearchListener(callback))
            geocodeSearch.getFromLocationAsyn(query)
        } catch (e: Exception) {
            // An exception while building the query or starting the search reports -1 with the
            // exception message.
            callback.onError(-1, "逆地理编码初始化失败: ${e.message}")
        }
    }

    /**
     * 逆地理编码 - 直接使用高德定位结果
     * @param context 上下文
     * @param location 高德定位结果
     * @param callback 回调接口
     */
    fun reverseGeocodeLocation(
        context: Context,
        location: AMapLocation,
        callback: Callback2
    ) {

        // Both city and cityCode must be non-blank to skip the search; address and adCode are
        // passed on as they are, even if blank.
        if (!location.city.isNullOrBlank() && !location.cityCode.isNullOrBlank()) {
            callback.onSuccess(
                location.cityCode,
                location.city,
                location.address,
                location.adCode
            )
        } else if (location.latitude != 0.0 && location.longitude != 0.0) {
            // 使用经纬度进行逆地理编码
            reverseGeocode(
                context,
                location.latitude,
                location.longitude,
                callback
            )
        } else {
            // A single zero coordinate is enough to land here: (0.0, 116.4) reports -2 without
            // starting a search.
            callback.onError(-2, "无效的经纬度坐标")
        }
    }


}
