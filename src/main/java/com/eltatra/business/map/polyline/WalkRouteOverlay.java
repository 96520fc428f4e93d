package com.eltatra.business.map.polyline;

import android.content.Context;

import com.amap.api.maps.AMap;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.WalkPath;
import com.cytavel.mapbundle.overlay.i;

/**
 * 步行路线
 */
public class WalkRouteOverlay extends i {

    /**
     * The walk path and both end points go straight to the superclass, which owns the route
     * drawing.
     */
    public WalkRouteOverlay(Context mContext, AMap mAMap,WalkPath walkPath,LatLonPoint from,
                            LatLonPoint to) {
        super(mContext, mAMap,walkPath,from,to);
    }

    /**
     * Overridden with an empty body, so whatever the superclass does in k() does not run here.
     */
    @Override
    protected void k() {

    }

}
