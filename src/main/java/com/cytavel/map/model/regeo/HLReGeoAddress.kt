package com.cytavel.map.model.regeo

/** The address found for a point: formatted address, area code, city and district. */
class HLReGeoAddress {
    var formatAddress: String? = null
    var adCode: String? = null
    var cityCode: String? = null
    var cityName: String? = null
    var district: String? = null
}
