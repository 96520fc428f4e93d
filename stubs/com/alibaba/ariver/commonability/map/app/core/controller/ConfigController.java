// Stand-in for com.alibaba.ariver.commonability.map.app.core.controller.ConfigController of the mini-program engine's map layer (Ariver common abilities), which no registry serves.
package com.alibaba.ariver.commonability.map.app.core.controller;

import com.alibaba.ariver.commonability.map.app.ui.H5MapContainer;

/**
 * The map component's switches. This host has no remote switch service for them, so each is the
 * component's plain behaviour: location needs the permission, the last location is kept, region
 * changes wait for the first render (and an end is made up when the SDK sends none), stale route
 * results are dropped, a route's ends are drawn dotted and apps run in debug mode get the debug
 * tools; the location auth JS-API, the web image cache and the multi-sensor compass are off.
 */
public class ConfigController extends H5MapController {
    public ConfigController(H5MapContainer mapContainer) {
        super(mapContainer);
    }

    public boolean isShowLocationByCheck() {
        return true;
    }

    public boolean isMapMultiSensorsEnabled() {
        return false;
    }

    public boolean isRenderSavedLocation() {
        return true;
    }

    public boolean isMapAuthLocationEnabled() {
        return false;
    }

    public boolean isMapAuthLocationByLbs() {
        return false;
    }

    public boolean isTryRegionChangeEnd() {
        return true;
    }

    public boolean isNotifyRegionChangeAfterRender() {
        return true;
    }

    public boolean isShowRouteWithCheck() {
        return true;
    }

    public boolean isShowRouteWithDash() {
        return true;
    }

    public boolean isDebugToolsEnabled() {
        return true;
    }

    public boolean isPushMsgToTinyDebugPanel() {
        return false;
    }

    public boolean isMapWebCacheEnabled() {
        return false;
    }
}
