package com.cytavel.mapbundle.routesearch

import com.cytavel.mapbundle.routesearch.base.RouteOperate
import com.cytavel.mapbundle.routesearch.entity.SearchResult

/**
 * Result of a [RouteSearchStarter] search: the route's distance and duration with the operate that
 * drew it, or a failure.
 */
interface RouteSearchCallback {

    fun onSearchSuccess(result: SearchResult, operate: RouteOperate<*>?)

    fun onSearchFailed()
}
