package com.eltatra.business.map.polyline;

import android.content.Context;

import com.amap.api.maps.AMap;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.WalkPath;
import com.cytavel.mapbundle.overlay.RouteOverlay2;

/**
 * 步行路线
 */
public class WalkRouteOverlay extends RouteOverlay2 {

    /**
     * The walk path and both end points go straight to the superclass, which owns the route
     * drawing.
     */
    public WalkRouteOverlay(Context mContext, AMap mAMap,WalkPath walkPath,LatLonPoint from,
                            LatLonPoint to) {
        super(mContext, mAMap,walkPath,from,to);
    }

    /**
     * Overridden with an empty body, so the superclass's start and end markers are not drawn here.
     */
    @Override
    protected void addStartAndEndMarker() {

    }

}
