/*
 * Holds the parameters for the request bound to action "lego.bff.data": page code, module keys,
 * free-form params, user and location fields, and the device's OS release with a fixed platform
 * string.
 */
package com.cytavel.library.lego.service.api

import android.os.Build
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequest2

@ActionValue("lego.bff.data")
class ComposeRequest(var pageCode: String? = "") : BaseRequest2() {
    var moduleKey: Array<String>? = null
    var params: Map<String, Any?>? = null
    var uid: String? = ""
    var lat: String? = ""
    var lng: String? = ""
    var originCityCode: String? = ""
    var originAdCode: String? = ""
    var cityCode: String? = ""
    var adCode: String? = ""
    /**
     * Defaults to the running device's Android release, read when each instance is created.
     */
    var legoSystemVersion: String? = Build.VERSION.RELEASE
    var legoSystemPlatform: String = "Android"
}
