package com.cytavel.mapbundle.routesearch

/**
 * How the route is travelled.
 */
enum class RouteSearchMode {
    WALK,
    RIDE,
    DRIVE
}
