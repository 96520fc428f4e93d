package com.cytavel.mapbundle.routesearch.base

/**
 * What is done with a found route: draw it ([onRouteResult]) and take it off again ([onReset]).
 */
interface RouteOperate<T> {

    fun onRouteResult(result: T)

    fun onReset()
}
