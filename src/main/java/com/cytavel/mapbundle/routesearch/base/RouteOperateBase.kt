package com.cytavel.mapbundle.routesearch.base

import com.amap.api.services.route.BusRouteResult
import com.amap.api.services.route.DriveRouteResult
import com.amap.api.services.route.RideRouteResult
import com.amap.api.services.route.RouteSearch
import com.amap.api.services.route.WalkRouteResult
import com.cytavel.mapbundle.routesearch.RouteSearchCallback
import com.cytavel.mapbundle.routesearch.entity.RouteSearchPoint

/**
 * One route search between two points: it listens to the search it was given and hands the result
 * of its kind to [onRouteSearched]; the subclass passes it on to [routeOperate] and
 * [searchCallback].
 */
abstract class RouteOperateBase<T>(
    protected val routeSearch: RouteSearch,
    protected val startPoint: RouteSearchPoint,
    protected val endPoint: RouteSearchPoint
) : RouteSearch.OnRouteSearchListener {

    protected var routeOperate: RouteOperate<T>? = null
    protected var searchCallback: RouteSearchCallback? = null

    init {
        routeSearch.setRouteSearchListener(this)
    }

    @Suppress("UNCHECKED_CAST")
    fun setOperate(operate: RouteOperate<*>) {
        routeOperate = operate as RouteOperate<T>
    }

    fun setListener(listener: RouteSearchCallback?) {
        searchCallback = listener
    }

    abstract fun startSearch()

    abstract fun onRouteSearched(result: T?, errorCode: Int)

    @Suppress("UNCHECKED_CAST")
    private fun dispatch(result: Any?, errorCode: Int) {
        onRouteSearched(result as T?, errorCode)
    }

    override fun onBusRouteSearched(result: BusRouteResult?, errorCode: Int) = dispatch(result, errorCode)

    override fun onDriveRouteSearched(result: DriveRouteResult?, errorCode: Int) = dispatch(result, errorCode)

    override fun onWalkRouteSearched(result: WalkRouteResult?, errorCode: Int) = dispatch(result, errorCode)

    override fun onRideRouteSearched(result: RideRouteResult?, errorCode: Int) = dispatch(result, errorCode)
}
