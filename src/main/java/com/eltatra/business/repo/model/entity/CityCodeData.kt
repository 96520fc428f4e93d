/*
 * City record with guid, name, type and flag image link; lon and lat start at 0.0 rather than
 * null.
 */
package com.eltatra.business.repo.model.entity

class CityCodeData {
    var guid: String? = null
    var lon: Double? = 0.toDouble()
    var lat: Double? = 0.toDouble()
    var name: String? = null
    var frontCityType: Int? = null
    var nationalFlagUrl : String? = null

}
