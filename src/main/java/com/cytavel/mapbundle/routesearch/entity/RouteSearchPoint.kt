/*
 * Holds a coordinate pair and an optional marker icon resource, unset at -1.
 */
package com.cytavel.mapbundle.routesearch.entity

class RouteSearchPoint(var latitude: Double = 0.0, var longitude: Double = 0.0) {

    var iconRes = -1
}
