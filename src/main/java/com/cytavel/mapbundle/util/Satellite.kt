package com.cytavel.mapbundle.util

// 单颗卫星信息，由 GnssInfo.updateFromStatus 从系统 GnssStatus 填充
data class Satellite(
    val prn: Int,
    val constellation: String,
    val snr: Float,
    val elevation: Float,
    val azimuth: Float,
    val userInFix: Boolean
)
