package com.cytavel.ads.base.http.request.info

/**
 * The device part of an ad request.
 */
class DeviceInfo {
    var ua: String? = null
    var os_v: String? = null
    var osv: String? = null
    var deviceModel: String? = null
    var make: String? = null
    var language: String? = null
    var screen: Screen? = null
    var dpi: Int = 0
    var orientation: Int = 0
    var imei: String? = null
    var didsha1: String? = null
    var didmd5: String? = null
    var dpid: String? = null
    var dpidsha1: String? = null
    var dpidmd5: String? = null
    var bootTime: String? = null
    var anip: String? = null
    var oaid: String? = null
    var ip: String? = null
    var geo: GeoInfo? = null
}
