/*
 * Supplies Google-specific controllers to the H5MapContainer base class through its factory
 * methods. For location and route search, a registered IGoogleEmbedMapService gets the first
 * chance to build the controller. If the service is absent or returns null, the built-in Google
 * controller is used. Location has one more fallback: when constructing GoogleLocationController
 * throws, the platform AndroidLocationController is used instead. Rendering always uses
 * GoogleRenderController.
 */
package com.alibaba.ariver.commonability.map.google.ui;

import com.alibaba.ariver.commonability.map.MapProxyPool;
import com.alibaba.ariver.commonability.map.app.core.controller.AndroidLocationController;
import com.alibaba.ariver.commonability.map.app.core.controller.LocationController;
import com.alibaba.ariver.commonability.map.app.core.controller.RenderController;
import com.alibaba.ariver.commonability.map.app.core.controller.RouteSearchController;
import com.alibaba.ariver.commonability.map.app.ui.H5MapContainer;
import com.alibaba.ariver.commonability.map.google.IGoogleEmbedMapService;
import com.alibaba.ariver.commonability.map.google.controller.GoogleLocationController;
import com.alibaba.ariver.commonability.map.google.controller.GoogleRenderController;
import com.alibaba.ariver.commonability.map.google.controller.GoogleRouteSearchController;

public class GoogleMapContainer extends H5MapContainer {

    public static final String TAG = "GoogleEmbedMapView";

    @Override
    protected RenderController createRenderController() {
        return new GoogleRenderController(this);
    }

    @Override
    protected LocationController createLocationController() {
        IGoogleEmbedMapService googleEmbedMapService = MapProxyPool.INSTANCE.googleEmbedMapService.get();
        if (googleEmbedMapService != null) {
            LocationController locationController = googleEmbedMapService.createLocationController(this);
            if (locationController != null) {
                return locationController;
            }
        }
        LocationController locationController;
        // Catching Throwable also covers Errors raised while constructing the Google controller,
        // not only exceptions, and either case leads to the Android fallback.
        try {
             locationController = new GoogleLocationController(this);

        }
        catch (Throwable ex) {
            locationController = new AndroidLocationController(this);
            return locationController;
        }
        return locationController;
    }

    @Override
    protected RouteSearchController createRouteSearchController() {
        IGoogleEmbedMapService googleEmbedMapService = MapProxyPool.INSTANCE.googleEmbedMapService.get();
        if (googleEmbedMapService != null) {
            RouteSearchController routeSearchController = googleEmbedMapService.createRouteSearchController(this);
            if (routeSearchController != null) {
                return routeSearchController;
            }
        }
        // Unlike location, there is no fallback here, so an exception while constructing this
        // controller reaches the caller.
        return new GoogleRouteSearchController(this);
    }
}
