package com.cytavel.ads.base.http.request.info

/**
 * The user's location: area (ad) code, city code and coordinates.
 */
open class GeoInfo {
    var ad: String? = null
    var city: String? = null
    var lat: Double = 0.0
    var lon: Double = 0.0
}
