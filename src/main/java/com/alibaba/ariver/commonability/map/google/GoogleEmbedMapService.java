/*
 * Default implementation of the Google embedded-map service hooks. It reports every map as usable
 * by setting the caller's flag to true, leaves the reuse-on-restore flag at whatever value the
 * caller set, and supplies no API key, location controller or route search controller.
 */
package com.alibaba.ariver.commonability.map.google;

import android.content.Context;

import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.commonability.map.app.core.controller.LocationController;
import com.alibaba.ariver.commonability.map.app.core.controller.RouteSearchController;
import com.alibaba.ariver.commonability.map.app.ui.H5MapContainer;

import java.util.concurrent.atomic.AtomicBoolean;

public class GoogleEmbedMapService implements IGoogleEmbedMapService {

    @Override
    public String getGoogleApiKey(final Context context) {
        return null;
    }

    @Override
    public void checkGoogleMapEnabled(Context context, Page page, String mapId, AtomicBoolean canUse){
        canUse.set(true);
    }

    @Override
    public void checkReuseMapViewOnRestore(AtomicBoolean reuse){
        //do nothing
    }

    @Override
    public LocationController createLocationController(H5MapContainer mMapContainer) {
        return null;
    }

    @Override
    public RouteSearchController createRouteSearchController(H5MapContainer mMapContainer) {
        return null;
    }
}
