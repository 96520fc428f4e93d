package com.cytavel.mapbundle.util

// 数据类，用于 UBT 简易信息
data class GnssInfoForUbt(
    val satelliteCount: Int,
    val satellites: List<SatelliteUbt>
)
