/*
 * Describes the body of the splash advert config request. Every property is filled from device,
 * app, account or location state when the object is constructed. Values captured at that moment
 * are never refreshed, so build a new instance for each call.
 */
package com.cytavel.advertbundle.splash.model.api

import android.os.Build
import com.cytavel.dbbundle.account.AccountManager
import com.cytavel.bundlelibrary.util.AppInfoUtils
import com.cytavel.bundlelibrary.util.ContextUtils
import com.cytavel.mapbundle.LocationManager
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequest2
import com.cytavel.networking.http.core.HttpManager
import com.cytavel.publicbundle.util.DeviceUtils2

/**
 * 开屏广告配置请求
 */
@ActionValue("client.init.getConfigData")
class SplashAdvertRequest : BaseRequest2() {

    val platform: Int = 1

    val identifier: String? = ContextUtils.getIdentifier(HttpManager.context)

    val appVersion: String? = AppInfoUtils.getVersionName(HttpManager.context)

    val phoneMode: String? = Build.MODEL

    val osVersion: String? = Build.VERSION.RELEASE

    val sourceId: String? = AppInfoUtils.getChannel(HttpManager.context)

    /**
     * Captures whichever user is logged in at construction.
     */
    val userId: String? = AccountManager.getInstance().getUser().getUserId()

    val imei: String? = DeviceUtils2.getChannelLegacy(HttpManager.context)

    val cityCode: String? = LocationManager.getInstance().cityCode2

    val adCode: String? = LocationManager.getInstance().adCode2

}
