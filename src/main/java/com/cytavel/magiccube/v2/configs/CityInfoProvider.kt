package com.cytavel.magiccube.v2.configs

/**
 * App提供的城市信息
 */
interface CityInfoProvider {

    // 城市信息
    fun getCityCode(): String

    // 区域编码
    fun getAdCode(): String

    // 经度
    fun getLng(): Double

    // 纬度
    fun getLat(): Double
}
