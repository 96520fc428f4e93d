/*
 * Collects a start point, end point, travel mode, style, optional route operate and callback
 * through chained setters, each returning the same starter. search() then creates a new
 * RouteSearch and passes control to the branch for the current mode. The walk and ride branches
 * build a mode-specific search object and give it either the caller's RouteOperate or a default
 * renderer made from the context, map, points and style. Only then do they attach the callback and
 * start the search. All setters must be called before search(), because search() reads the fields
 * only at that moment.
 */
package com.cytavel.mapbundle.routesearch

import android.content.Context
import android.util.Log
import com.amap.api.maps.AMap
import com.amap.api.services.core.AMapException
import com.amap.api.services.route.RouteSearch
import com.cytavel.mapbundle.routesearch.base.RouteOperate
import com.cytavel.mapbundle.routesearch.entity.RouteSearchPoint
import com.cytavel.mapbundle.routesearch.entity.RouteStyleParams
import com.cytavel.mapbundle.routesearch.ride.RideRouteOperate
import com.cytavel.mapbundle.routesearch.ride.RideRouteSearch
import com.cytavel.mapbundle.routesearch.walk.callback.WalkRouteRenderer
import com.cytavel.mapbundle.routesearch.walk.callback.WalkRouteSearch

class RouteSearchStarter(private val context: Context,private val aMap: AMap) {

    companion object {
        private const val TAG = "MapRouteSearchStarter"
    }

    /**
     * Assigned at the start of every search() call, so each search uses a new RouteSearch
     * instance.
     */
    private lateinit var routeSearch: RouteSearch
    private var startPoint: RouteSearchPoint? = null
    private var endPoint: RouteSearchPoint? = null
    private var listener: RouteSearchCallback? = null
    private var mode: RouteSearchMode = RouteSearchMode.WALK
    private var styleParams: RouteStyleParams? = null
    /**
     * When set, this is handed to the search object in place of a default renderer, and it is also
     * the value that search() returns.
     */
    private var routeOperate: RouteOperate<*>? = null

    /**
     * The RouteSearch constructor can throw AMapException, and this annotation makes it a checked
     * exception for Java callers.
     */
    @Throws(AMapException::class)
    fun search(): RouteOperate<*>? {
        routeSearch = RouteSearch(context)
        // The when has no else branch, so every RouteSearchMode value needs a branch here.
        return when (mode) {
            RouteSearchMode.WALK -> walkRoute()
            RouteSearchMode.RIDE -> rideRoute()
            RouteSearchMode.DRIVE -> driveRoute()
        }
    }

    private fun walkRoute(): RouteOperate<*>? {
        // Without both points no search starts, and the method returns the current routeOperate,
        // which is null unless setRouteOperate was called.
        if (startPoint == null || endPoint == null) {
            Log.e(TAG, "请设置起点/终点")
            return routeOperate
        }
        val routeSearchMain = WalkRouteSearch(routeSearch, startPoint!!, endPoint!!)
        // The default renderer built here is not stored in routeOperate, so in that case this
        // method still returns null.
        if (routeOperate == null) {
            routeSearchMain.setOperate(WalkRouteRenderer(context, aMap, startPoint!!, endPoint!!, styleParams))
        } else {
            routeSearchMain.setOperate(routeOperate!!)
        }
        routeSearchMain.setListener(listener)
        routeSearchMain.startSearch()
        return routeOperate
    }

    private fun rideRoute(): RouteOperate<*>? {
        if (startPoint == null || endPoint == null) {
            Log.e(TAG, "请设置起点/终点")
            return routeOperate
        }
        val rideRouteSearch = RideRouteSearch(routeSearch, startPoint!!, endPoint!!)
        if (routeOperate == null) {
            // This is the same default-or-supplied choice as walkRoute, but it uses a
            // RideRouteOperate so the ride result type matches.
            rideRouteSearch.setOperate(RideRouteOperate(context, aMap, startPoint!!, endPoint!!, styleParams))
        } else {
            rideRouteSearch.setOperate(routeOperate!!)
        }
        rideRouteSearch.setListener(listener)
        rideRouteSearch.startSearch()
        return routeOperate
    }

    private fun driveRoute(): RouteOperate<*>? {
        return routeOperate
    }

    fun getContext(): Context {
        return context
    }

    fun getAMap(): AMap {
        return aMap
    }

    fun setStartPoint(startPoint: RouteSearchPoint): RouteSearchStarter {
        this.startPoint = startPoint
        return this
    }

    fun setEndPoint(endPoint: RouteSearchPoint): RouteSearchStarter {
        this.endPoint = endPoint
        return this
    }

    fun setListener(listener: RouteSearchCallback): RouteSearchStarter {
        this.listener = listener
        return this
    }

    fun setMode(mode: RouteSearchMode): RouteSearchStarter {
        this.mode = mode
        return this
    }

    fun setStyleParams(styleParams: RouteStyleParams): RouteSearchStarter {
        this.styleParams = styleParams
        return this
    }

    fun setRouteOperate(routeOperate: RouteOperate<*>): RouteSearchStarter {
        this.routeOperate = routeOperate
        return this
    }

}
