/*
 * Ride callback that only measures a route. It reports the first path's distance and duration
 * through callback without drawing anything.
 */
package com.cytavel.mapbundle.overlay.callback;

import android.content.Context;

import com.amap.api.maps.AMap;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.RidePath;
import com.amap.api.services.route.RideRouteResult;
import com.cytavel.mapbundle.overlay.RideRouteOverlay;

public abstract class ComputeDistanceRideRouteCallback extends AbstractRideRouteCallback<RideRouteOverlay>
{
    public ComputeDistanceRideRouteCallback(Context context, AMap aMap) {
        super(context, aMap);
    }

    @Override
    protected void resolveRouteResult(RideRouteResult result)
    {
        // Skips handleRidePath and createRouteOverlay, so the path's steps stay as returned,
        // mRouteOverlay stays null, and clearOverlay has nothing to remove.
        RidePath path = result.getPaths().get(0);
        int distance = getDistance(path);
        long duration = getDuration(path);
        callback(String.valueOf(distance), String.valueOf(duration));
    }

    @Override
    protected void createRouteOverlay(RidePath path, LatLonPoint startPos, LatLonPoint targetPos)
    {

    }
}
