package com.cytavel.mapbundle.util

import com.amap.api.maps.model.LatLng
import kotlin.math.asin
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt

/**
 * 两点间球面距离（米），按 haversine 公式计算。
 */
object DistanceCalculator {

    private const val EARTH_RADIUS_METERS = 6371008.8

    @JvmStatic
    fun calculateDistance(start: LatLng, end: LatLng): Double {
        val lat1 = Math.toRadians(start.latitude)
        val lat2 = Math.toRadians(end.latitude)
        val dLat = lat2 - lat1
        val dLng = Math.toRadians(end.longitude - start.longitude)
        val h = sin(dLat / 2) * sin(dLat / 2) + cos(lat1) * cos(lat2) * sin(dLng / 2) * sin(dLng / 2)
        return 2 * EARTH_RADIUS_METERS * asin(sqrt(h.coerceIn(0.0, 1.0)))
    }
}
