/*
 * Supplies city name and address strings; latitude and longitude may be null.
 */
package com.cytavel.allpay.init

/**
 * 地理位置提供者
 */
interface GeoLocationProvider {
    fun getCityName(): String

    fun getAddress(): String

    fun getLatitude(): Double?

    fun getLongitude(): Double?
}
