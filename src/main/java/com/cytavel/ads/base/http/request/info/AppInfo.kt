package com.cytavel.ads.base.http.request.info

/**
 * The app part of an ad request.
 */
class AppInfo {
    var ver: String? = null
    var packageName: String? = null
    var systemCode: String? = null
}
