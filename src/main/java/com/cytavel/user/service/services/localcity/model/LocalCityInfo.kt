/*
 * Serializable, mutable record of a city and its district, with codes, names and string
 * coordinates. It also carries a source tag (0 none, 1 located, 2 manual) and a gray-hit flag. The
 * factory builds one from an AMap location fix and tags it with the located source. The two
 * helpers test that tag and whether a latitude is present.
 */
package com.cytavel.user.service.services.localcity.model

import com.amap.api.location.AMapLocation
import java.io.Serializable

class LocalCityInfo(

    // 城市编码
    var cityCode: String? = "",

    // 区域编码
    var adCode: String? = "",

    // 城市名
    var cityName: String? = "",

    // 区域名
    var adName: String? = "",

    // 纬度
    var latitude: String? = "",

    // 经度
    var longitude: String? = "",

    // 城市信息来源：手动选择 2，定位获取 1，默认 0
    var sourceType: Int = NONE_SOURCE,


    //是否命中灰度，默认false
    var grayHit : Boolean?=false
) : Serializable{
    // 上次的城市名
    var lastCityName: String? = ""

    fun isManualSwitchSource():Boolean{
        return sourceType== MANUAL_SWITCH_SOURCE
    }

    /**
     * Success means a non-empty latitude string, so the default empty string and null both give
     * false. A factory-built instance always passes, because Double.toString never returns an
     * empty string.
     */
    fun isLocationSuccess():Boolean{
        return !latitude.isNullOrEmpty()
    }

    companion object{

        const val LOCAL_CITY_BROADCAST_ACTION = "com.cytavel.userbundle.local_city"

        const val LOCAL_CITY_PARAM_KEY = "localCity"

        const val NONE_SOURCE = 0

        const val NORMAL_SOURCE = 1

        const val MANUAL_SWITCH_SOURCE = 2


        /**
         * Only the listed fields are copied; lastCityName keeps its empty default.
         */
        fun createLocalCity(location: AMapLocation, grayHit: Boolean): LocalCityInfo {
            val localCity = LocalCityInfo()
            localCity.cityCode = location.cityCode
            localCity.adCode = location.adCode
            localCity.cityName = location.city
            localCity.adName = location.district
            localCity.latitude = location.latitude.toString()
            localCity.longitude = location.longitude.toString()
            localCity.sourceType = NORMAL_SOURCE
            localCity.grayHit=grayHit
            return localCity
        }
    }


}
