/*
 * Gives location data to HBAdsConfig: area codes, coordinates and last POI.
 */
package com.cytavel.ads.config

interface HBAdLocationImpl {

    fun getAdCode(): String

    fun getCityCode(): String

    fun getLat(): Double

    fun getLng(): Double

    fun getLastPoi(): MutableMap<String,String>?

}
