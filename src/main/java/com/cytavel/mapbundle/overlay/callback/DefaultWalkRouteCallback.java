/*
 * Concrete walk callback that draws the extended path as a RouteOverlay2 styled from the shared
 * RouteStyleConfig instance, then calls zoomToSpan. Its callback does nothing, so distance and
 * duration reports are dropped.
 */
package com.cytavel.mapbundle.overlay.callback;

import android.content.Context;

import com.amap.api.maps.AMap;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.WalkPath;
import com.cytavel.mapbundle.overlay.RouteOverlay2;
import com.cytavel.mapbundle.overlay.RouteStyleConfig;

public class DefaultWalkRouteCallback extends AbstractWalkRouteCallback<RouteOverlay2>
{

    public DefaultWalkRouteCallback(Context context, AMap aMap)
    {
        super(context, aMap);
    }

    /**
     * The icon ids are stored by the superclass, but createRouteOverlay here does not apply them.
     */
    public DefaultWalkRouteCallback(Context context, AMap aMap, int startResId, int endResId)
    {
        super(context, aMap, startResId, endResId);
    }

    @Override
    protected void createRouteOverlay(WalkPath path, LatLonPoint startPos, LatLonPoint targetPos)
    {
        mRouteOverlay = new RouteOverlay2(mContext, aMap, path, startPos, targetPos);
        // Colour and width are read from RouteStyleConfig each time an overlay is built, so config
        // changes show only on overlays built afterwards.
        mRouteOverlay.setLineStyle(RouteStyleConfig.getInstance().getLineColor(), RouteStyleConfig.getInstance().getLineWidth());
        mRouteOverlay.addToMap();
        mRouteOverlay.zoomToSpan();
    }

    @Override
    protected void callback(String distance, String duration)
    {

    }
}
