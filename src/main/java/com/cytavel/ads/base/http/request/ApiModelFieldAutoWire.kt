package com.cytavel.ads.base.http.request

import android.app.Application
import com.cytavel.ads.base.http.request.info.AppInfo
import com.cytavel.ads.base.http.request.info.DeviceInfo
import com.cytavel.ads.utils.AppUtils
import com.cytavel.ads.utils.DeviceUtils

/**
 * Fills the common fields of every ad request (app and device) from the application set at start.
 */
object ApiModelFieldAutoWire {

    private var application: Application? = null

    fun init(application: Application) {
        this.application = application
    }

    fun appInfo(): AppInfo? = application?.let { AppUtils.getAppInfo(it) }

    fun deviceInfo(): DeviceInfo? = application?.let { DeviceUtils.getDeviceInfo(it) }
}
