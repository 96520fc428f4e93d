package com.cytavel.ads.base.http.request

import com.cytavel.ads.base.http.request.info.AppInfo
import com.cytavel.ads.base.http.request.info.DeviceInfo
import com.cytavel.ads.base.http.request.info.GeoInfo
import com.cytavel.ads.utils.AdsUtil
import com.cytavel.networking.http.core.BaseRequest2

/**
 * Body of an ad gateway request: the action (from the subclass's ActionValue) plus app, device and
 * location, filled when the request is made.
 */
open class BaseRequest : BaseRequest2() {
    var app: AppInfo? = ApiModelFieldAutoWire.appInfo()
    var device: DeviceInfo? = ApiModelFieldAutoWire.deviceInfo()?.also {
        it.geo = runCatching { AdsUtil.adsConfig.getGpsInfo() }.getOrNull()
    }
}
