package com.cytavel.map.model.regeo

/** The address found for a point: formatted address, area code, city and district. */
class HLReGeoAddress {
    var formatAddress: String = ""
    var adCode: String = ""
    var cityCode: String = ""
    var cityName: String = ""
    var district: String = ""
}
