/*
 * Draws the first path of a ride route result on the map and removes it again on reset.
 * onRouteResult wraps the path and both endpoints in a RideRouteOverlay, applies the optional
 * style and endpoint icons, adds the overlay to the map and zooms to it. onReset removes that
 * overlay.
 */
package com.cytavel.mapbundle.routesearch.ride

import android.content.Context
import com.amap.api.maps.AMap
import com.amap.api.services.route.RideRouteResult
import com.cytavel.mapbundle.overlay.RideRouteOverlay
import com.cytavel.mapbundle.routesearch.base.RouteOperate
import com.cytavel.mapbundle.routesearch.util.RoutePointConverter
import com.cytavel.mapbundle.routesearch.entity.RouteSearchPoint
import com.cytavel.mapbundle.routesearch.entity.RouteStyleParams

class RideRouteOperate(private val context: Context, private val aMap: AMap,
                       private val startPoint: RouteSearchPoint, private val endPoint: RouteSearchPoint,
                       private var styleParams: RouteStyleParams? = null
) : RouteOperate<RideRouteResult> {

    /**
     * Refers only to the overlay built by the latest onRouteResult, which is the one onReset
     * removes.
     */
    private var routeOverlay: RideRouteOverlay? = null

    fun getContext(): Context {
        return context
    }

    fun getAMap(): AMap {
        return aMap
    }

    fun getStartPoint(): RouteSearchPoint {
        return startPoint
    }

    fun getEndPoint(): RouteSearchPoint {
        return endPoint
    }

    fun setStyleParams(styleParams: RouteStyleParams?) {
        this.styleParams = styleParams
    }

    fun getStyleParams(): RouteStyleParams? {
        return styleParams
    }

    /**
     * Reads paths[0], so the result must hold at least one path; RideRouteSearch.onRouteSearched
     * calls this only after checking that.
     */
    override fun onRouteResult(result: RideRouteResult) {
        routeOverlay = RideRouteOverlay(
            context, aMap, result.paths[0],
            RoutePointConverter.toLatLonPoint(startPoint), RoutePointConverter.toLatLonPoint(endPoint)
        )
        if (styleParams != null) {
            routeOverlay?.setStyleParams(styleParams!!)
        }
        // An iconRes of 0 or below means no custom icon, so setStartIcon is skipped and the
        // overlay keeps its own start marker.
        if (startPoint.iconRes > 0) {
            routeOverlay?.setStartIcon(startPoint.iconRes)
        }
        if (endPoint.iconRes > 0) {
            routeOverlay?.setEndIcon(endPoint.iconRes)
        }
        // Style and icons are applied before the overlay is added and zoomed to.
        routeOverlay?.addToMap()
        routeOverlay?.zoomToSpan()
    }

    /**
     * If no result has arrived yet, routeOverlay is null and nothing is removed.
     */
    override fun onReset() {
        routeOverlay?.removeFromMap()
    }
}
