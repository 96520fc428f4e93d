/*
 * Plans driving routes through the AMap route search service for an ordered list of points. The
 * constructor creates one RouteSearch and registers this object as its listener. If creation
 * throws, the object is still built, but planDriveRoute then returns null on every call.
 * planDriveRoute runs the search synchronously and returns its result directly, while the listener
 * callbacks only log or do nothing.
 */
package com.eltatra.business.map.router

import android.content.Context
import android.util.Log
import com.amap.api.services.core.AMapException
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.route.BusRouteResult
import com.amap.api.services.route.DriveRouteResult
import com.amap.api.services.route.RideRouteResult
import com.amap.api.services.route.RouteSearch
import com.amap.api.services.route.RouteSearch.DriveRouteQuery
import com.amap.api.services.route.RouteSearch.FromAndTo
import com.amap.api.services.route.RouteSearch.OnRouteSearchListener
import com.amap.api.services.route.WalkRouteResult

class RoverRouterSearcher(context: Context) : OnRouteSearchListener {

    var context: Context = context
    private var routeSearch: RouteSearch? = null

    init {
        // AMapException is caught and only printed, so routeSearch stays null instead of
        // construction failing.
        try {
            this.routeSearch = RouteSearch(this.context)
            this.routeSearch?.setRouteSearchListener(this)
        } catch (e: AMapException) {
            e.printStackTrace()
        }

    }


    /**
     * Fewer than two points returns null without a search. The first point is the origin, the last
     * the destination, and any points between become waypoints in order. This is a blocking call,
     * and it returns null if RouteSearch construction failed in init.
     */
    fun planDriveRoute(points: List<LatLonPoint>): DriveRouteResult? {
        if (points.size < 2 || this.routeSearch == null) {
            return null
        }

        if (points.size == 2) {
            // With only two points there are no waypoints, so null is passed in their place; the
            // other arguments match the multi-point query below.
            val driveRouteQuery = DriveRouteQuery(FromAndTo(points[0], points[1]), 0, null, null, "")
            return this.routeSearch!!.calculateDriveRoute(driveRouteQuery)
        }

        val start = points[0]
        val end = points[points.size - 1]
        // subList is a view of the interior points, not a copy; for example, five points give
        // indices 1 to 3 as waypoints, so the list must not change during the call.
        val mids = points.subList(1, points.size - 1)

        val driveRouteQuery = DriveRouteQuery(FromAndTo(start, end), 0, mids, null, "")
        return this.routeSearch!!.calculateDriveRoute(driveRouteQuery)
    }

    override fun onDriveRouteSearched(result: DriveRouteResult?, errorCode: Int) {
        // Only logs the start and target positions; errorCode is ignored here.
        Log.d("rover", "onDriveRouteSearched result = ${result?.startPos}, end = ${result?.targetPos}")
    }

    override fun onWalkRouteSearched(result: WalkRouteResult?, errorCode: Int) {
        Log.d("rover", "route result = ${result?.startPos}, end = ${result?.targetPos}")
        if (errorCode == AMapException.CODE_AMAP_SUCCESS) {
            if (result != null && result.paths != null) {
                if (result.paths.size <= 0) {
                    result.paths
                }
            }
        }
    }

    override fun onBusRouteSearched(result: BusRouteResult?, errorCode: Int) {

    }

    override fun onRideRouteSearched(result: RideRouteResult?, errorCode: Int) {

    }


}
