package com.cytavel.mapbundle.routesearch.util

import com.amap.api.services.core.LatLonPoint
import com.cytavel.mapbundle.routesearch.entity.RouteSearchPoint

/**
 * Turns the module's route points into the search SDK's points.
 */
object RoutePointConverter {

    fun toLatLonPoint(point: RouteSearchPoint): LatLonPoint = LatLonPoint(point.latitude, point.longitude)
}
