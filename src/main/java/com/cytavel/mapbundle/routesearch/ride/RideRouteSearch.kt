/*
 * Runs a ride route search between the two points and reports the outcome. startSearch converts
 * both points, builds a ride query and starts the asynchronous calculation on the shared
 * RouteSearch. onRouteSearched receives the result, passes it to the operate for drawing, and
 * gives the first path's distance and duration to the callback, or signals failure.
 */
package com.cytavel.mapbundle.routesearch.ride

import com.amap.api.services.route.RideRouteResult
import com.amap.api.services.route.RouteResult
import com.amap.api.services.route.RouteSearch
import com.cytavel.mapbundle.routesearch.RouteSearchCallback
import com.cytavel.mapbundle.routesearch.base.RouteOperate
import com.cytavel.mapbundle.routesearch.base.RouteOperateBase
import com.cytavel.mapbundle.routesearch.util.RoutePointConverter
import com.cytavel.mapbundle.routesearch.entity.RouteSearchPoint
import com.cytavel.mapbundle.routesearch.entity.SearchResult

class RideRouteSearch(
    routeSearch: RouteSearch,
    startPoint: RouteSearchPoint,
    endPoint: RouteSearchPoint
) : RouteOperateBase<RideRouteResult>(routeSearch, startPoint, endPoint) {


    override fun startSearch() {
        val fromAndTo = RouteSearch.FromAndTo(
            RoutePointConverter.toLatLonPoint(startPoint),
            RoutePointConverter.toLatLonPoint(endPoint)
        )
        val query = RouteSearch.RideRouteQuery(fromAndTo)
        query.extensions = "all"
        // This call is asynchronous and returns at once, and the outcome arrives later in
        // onRouteSearched.
        routeSearch.calculateRideRouteAsyn(query)
    }

    override fun onRouteSearched(result: RideRouteResult?, rCode: Int) {
        // Success needs rCode 1000 plus at least one path; for example, rCode 1000 with an empty
        // paths list falls through to onSearchFailed.
        if (rCode == 1000) {
            if (result != null && result.paths != null && result.paths.isNotEmpty()) {
                val ridePath = result.paths[0]
                // Both routeOperate and searchCallback are optional: a null operate skips drawing
                // and a null callback skips reporting.
                routeOperate?.onRouteResult(result)
                searchCallback?.let {
                    val searchResult = SearchResult()
                    searchResult.setDistance(ridePath.distance)
                    searchResult.setDuration(ridePath.duration)
                    it.onSearchSuccess(searchResult, routeOperate)
                }
                // Returning here keeps onSearchFailed from also firing after a success.
                return
            }
        }
        searchCallback?.onSearchFailed()
    }
}
