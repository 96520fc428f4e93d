package com.cytavel.vehicle.ui.drivervip.data.model

import com.cytavel.mapbundle.LocationManager
import com.cytavel.networking.http.core.BaseRequest2
import com.cytavel.vehicle.ui.utils.getAdCode
import com.cytavel.vehicle.ui.utils.getCityCode

/**
 * API接口请求基础模型
 */
open class DriverApiModel : BaseRequest2() {
    /**
     * 纬度
     */
    open var lat: String = LocationManager.getInstance().latLng.latitude.toString()

    /**
     * 经度
     */
    open var lon: String = LocationManager.getInstance().latLng.longitude.toString()

    /**
     * 城市编码
     */
    open var cityCode: String = getCityCode()

    /**
     * 区域编码
     */
    open var adCode: String = getAdCode()
}
