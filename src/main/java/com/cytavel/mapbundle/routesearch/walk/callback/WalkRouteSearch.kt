/*
 * Sends an asynchronous AMap walking route query between the start and end points and turns the
 * reply into a drawn route with a summary, or into a failure. startSearch sends the query and the
 * reply arrives in onRouteSearched. That method passes the whole result to routeOperate and
 * reports the first path's distance and duration to searchCallback. routeSearch, routeOperate and
 * searchCallback come from RouteOperateBase.
 */
package com.cytavel.mapbundle.routesearch.walk.callback

import com.amap.api.services.core.AMapException
import com.amap.api.services.route.RouteSearch
import com.amap.api.services.route.WalkRouteResult
import com.cytavel.mapbundle.routesearch.base.RouteOperateBase
import com.cytavel.mapbundle.routesearch.util.RoutePointConverter
import com.cytavel.mapbundle.routesearch.entity.RouteSearchPoint
import com.cytavel.mapbundle.routesearch.entity.SearchResult

class WalkRouteSearch(
    routeSearch: RouteSearch,
    startPoint: RouteSearchPoint,
    endPoint: RouteSearchPoint
) : RouteOperateBase<WalkRouteResult>(routeSearch, startPoint, endPoint) {
    override fun startSearch() {
        val fromAndTo = RouteSearch.FromAndTo(
            RoutePointConverter.toLatLonPoint(startPoint),
            RoutePointConverter.toLatLonPoint(endPoint)
        )
        val searchQuery = RouteSearch.WalkRouteQuery(fromAndTo).apply {
            // EXTENSIONS_ALL asks for the full route detail, not only the base fields.
            setExtensions(RouteSearch.EXTENSIONS_ALL)
        }
        routeSearch.calculateWalkRouteAsyn(searchQuery)
    }

    override fun onRouteSearched(result: WalkRouteResult?, errorCode: Int) {
        if (errorCode == AMapException.CODE_AMAP_SUCCESS) {
            // A non-success code, a null result, a null path list or an empty path list each end
            // in onSearchFailed.
            if (result != null && result?.paths != null && (result?.paths?.isNotEmpty() == true)) {
                val routePath = result.paths[0]
                // The renderer gets the result before the success callback runs, so the route is
                // already on the map when onSearchSuccess fires.
                routeOperate?.onRouteResult(result)
                val searchResult = SearchResult()
                searchResult.setDistance(routePath.distance)
                searchResult.setDuration(routePath.duration)
                // routeOperate is passed along so the caller can later reset the drawn route.
                searchCallback?.onSearchSuccess(searchResult, routeOperate)
            } else {
                searchCallback?.onSearchFailed()
            }
        } else {
            searchCallback?.onSearchFailed()
        }
    }
}
