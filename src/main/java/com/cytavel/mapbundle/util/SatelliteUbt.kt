package com.cytavel.mapbundle.util

// 数据类，用于 UBT 简易信息：单颗卫星
data class SatelliteUbt(
    val prn: Int,
    val constellation: String,
    val snr: Float,
    val elevation: Float,
    val azimuth: Float,
    val userInFix: Boolean
)
