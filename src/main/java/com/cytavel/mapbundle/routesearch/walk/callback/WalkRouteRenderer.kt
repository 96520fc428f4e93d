/*
 * Draws a walking route on the map and later removes it. onRouteResult builds a RouteOverlay2 from
 * the first path of the result, applies the optional style and custom icons, adds the overlay and
 * fits the camera to it. onReset clears it again, and the overlay field is the only state the two
 * calls share.
 */
package com.cytavel.mapbundle.routesearch.walk.callback

import android.content.Context
import com.amap.api.maps.AMap
import com.amap.api.services.route.WalkRouteResult
import com.cytavel.mapbundle.overlay.RouteOverlay2
import com.cytavel.mapbundle.routesearch.base.RouteOperate
import com.cytavel.mapbundle.routesearch.util.RoutePointConverter
import com.cytavel.mapbundle.routesearch.entity.RouteSearchPoint
import com.cytavel.mapbundle.routesearch.entity.RouteStyleParams

class WalkRouteRenderer(
    val context: Context,
    val aMap: AMap,
    val startPoint: RouteSearchPoint,
    val endPoint: RouteSearchPoint,
    var styleParams: RouteStyleParams? = null
) :
    RouteOperate<WalkRouteResult> {

    private var overlay: RouteOverlay2? = null

    override fun onRouteResult(result: WalkRouteResult) {
        // paths[0] needs at least one path; WalkRouteSearch calls this only after checking that
        // the path list is non-empty.
        overlay = RouteOverlay2(
            context,
            aMap,
            result.paths[0],
            RoutePointConverter.toLatLonPoint(startPoint),
            RoutePointConverter.toLatLonPoint(endPoint)
        )

        styleParams?.let {
            overlay!!.setRouteStyle(it)
        }
        // Any icon id of zero or less, including the default -1, skips the custom icon.
        if (startPoint.iconRes > 0) {
            overlay?.setStartIcon(startPoint.iconRes)
        }
        if (endPoint.iconRes > 0) {
            overlay?.setEndIcon(endPoint.iconRes)
        }
        overlay?.addToMap()
        // Zooming comes after adding, so the camera fits the route that was just drawn.
        overlay?.zoomToSpan()
    }

    /**
     * Does nothing if no result has been rendered yet, because overlay is still null.
     */
    override fun onReset() {
        overlay?.removeFromMap()
    }

}
