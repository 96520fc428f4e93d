/*
 * Builds the request body for the "client.init.getConfigData" action. Every field is filled once
 * in the constructor from build info, app info, the current account and the location manager.
 * Values are a snapshot at construction time, so later account or location changes are not
 * reflected.
 */
package com.cytavel.atlas.business.splash.model.api

import android.content.Context
import android.os.Build
import com.cytavel.bundlelibrary.util.AppInfoUtils
import com.cytavel.bundlelibrary.util.ContextUtils
import com.cytavel.dbbundle.account.AccountManager
import com.cytavel.mapbundle.LocationManager
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequest2
import com.cytavel.publicbundle.util.DeviceUtils2

@ActionValue(value = "client.init.getConfigData")
@Deprecated(message = "this class is deprecated!")
class InitClientApiRequest(context: Context): BaseRequest2() {

    var identifier: String? = null

    var appVersion: String? = null

    var phoneMode: String? = null

    var osVersion: String? = null

    var sourceId: String? = null

    var userId: String? = null

    var imei: String? = null

    val adCode: String

    val cityCode: String

    /**
     * Platform is fixed at 1 and is not changed in the constructor.
     */
    var platform = 1

    init {
        identifier = ContextUtils.getIdentifier(context)
        appVersion = AppInfoUtils.getVersionName(context)
        phoneMode = Build.MODEL
        osVersion = Build.VERSION.RELEASE
        sourceId = AppInfoUtils.getChannel(context)
        userId = AccountManager.getInstance().user.userId
        imei = DeviceUtils2.getChannelLegacy(context)
        adCode = LocationManager.getInstance().adCode2
        // adCode and cityCode are read-only and get their value only here.
        cityCode = LocationManager.getInstance().cityCode2
    }
}
