package com.cytavel.mapbundle

/**
 * 一次成功定位的原始点位，LocationManager 记录后随 UBT（纠偏推荐定位）以 JSON 上报。
 */
data class LocationPoint(
    val longitude: Double,
    val latitude: Double,
    val locationType: Int,
    val provider: String?,
    val altitude: Double,
    val speed: Float,
    val bearing: Float,
    val accuracy: Float,
    val verticalAccuracyMeters: Double
)
