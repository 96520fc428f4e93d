// Stand-in for com.alibaba.ariver.commonability.map.app.core.controller.RouteSearchController of the mini-program engine's map layer (Ariver common abilities), which no registry serves.
package com.alibaba.ariver.commonability.map.app.core.controller;

import android.content.Context;

import com.alibaba.ariver.commonability.map.app.bridge.H5JsCallback;
import com.alibaba.ariver.commonability.map.app.ui.H5MapContainer;
import com.alibaba.fastjson.JSONObject;

/** mapContext.showRoute: one route at a time, searched and drawn by a route search helper. */
public class RouteSearchController extends H5MapController {
    protected RouteSearchHelper mRouteSearchHelper;

    public RouteSearchController(H5MapContainer mapContainer) {
        super(mapContainer);
    }

    public void showRoute(JSONObject inputData, H5JsCallback showRouteCallback) {
        Context context = mMapContainer.getContext();
        if (context == null) {
            return;
        }
        if (mRouteSearchHelper == null) {
            mRouteSearchHelper = new RouteSearchHelper(mMapContainer);
        }
        mRouteSearchHelper.setEnv(context, mMapContainer.getMap(), inputData, showRouteCallback);
        mRouteSearchHelper.showRoute();
    }

    public void clearRoute() {
        if (mRouteSearchHelper != null) {
            mRouteSearchHelper.clearRoute();
        }
    }
}
