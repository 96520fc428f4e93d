/*
 * Holds one reverse-geocoded place, pairing its coordinates with address parts stored as plain
 * strings.
 */
package com.cytavel.map.location

/**
 * Coordinates default to NaN, which never equals itself, so test for a missing position with
 * isNaN().
 */
data class HLRevGeoInfo(
    val latitude: Double = Double.NaN,
    val longitude: Double = Double.NaN,
    val country: String = "",
    val address: String = "",
    val province: String = "",
    val city: String = "",
    val district: String = "",
    val cityCode: String = "",
    val adCode: String = "",
    val poiName: String = "",
    val street: String = "",
    val streetNum: String = "",
    val aoiName: String = "",
    val description: String = "",
)
