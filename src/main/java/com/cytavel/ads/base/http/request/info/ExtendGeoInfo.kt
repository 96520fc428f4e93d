package com.cytavel.ads.base.http.request.info

/**
 * City and area code a caller passes with an ad load, in place of the device location.
 */
data class ExtendGeoInfo(val cityCode: String?, val adCode: String?)
