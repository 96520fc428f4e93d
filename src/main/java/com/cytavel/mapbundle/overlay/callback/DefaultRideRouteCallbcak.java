/*
 * Ride callback that draws the extended path as a RideRouteOverlay, applying custom start and end
 * icons when given, and leaves callback to subclasses.
 */
package com.cytavel.mapbundle.overlay.callback;

import android.content.Context;

import com.amap.api.maps.AMap;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.RidePath;
import com.cytavel.mapbundle.overlay.RideRouteOverlay;

public abstract class DefaultRideRouteCallbcak extends AbstractRideRouteCallback<RideRouteOverlay>
{

    public DefaultRideRouteCallbcak(Context context, AMap aMap)
    {
        super(context, aMap);
    }

    public DefaultRideRouteCallbcak(Context context, AMap aMap, int startResId, int endResId)
    {
        super(context, aMap, startResId, endResId);
    }

    @Override
    protected void createRouteOverlay(RidePath path, LatLonPoint startPos, LatLonPoint targetPos)
    {
        // Each successful result overwrites this field, so clearOverlay removes only the most
        // recently built overlay.
        mRouteOverlay = new RideRouteOverlay(mContext, aMap, path,
                startPos, targetPos);
        // 0 means no icon id was given, so setStartIcon and setEndIcon are skipped.
        if (startResId != 0)
        {
            mRouteOverlay.setStartIcon(startResId);
        }
        if (endResId != 0)
        {
            mRouteOverlay.setEndIcon(endResId);
        }
        mRouteOverlay.addToMap();
        mRouteOverlay.zoomToSpan();
    }


}
