/*
 * Route search controller that hands a showRoute request to a Google route helper. It builds the
 * helper once per controller, loads it with the context, map, request data and callback, then
 * starts the search.
 */
package com.alibaba.ariver.commonability.map.google.controller;

import android.content.Context;

import com.alibaba.ariver.commonability.map.app.bridge.H5JsCallback;
import com.alibaba.ariver.commonability.map.app.core.controller.RouteSearchController;
import com.alibaba.ariver.commonability.map.app.ui.H5MapContainer;
import com.alibaba.ariver.kernel.common.utils.RVKernelUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.fastjson.JSONObject;

public class GoogleRouteSearchController extends RouteSearchController{
    public GoogleRouteSearchController(H5MapContainer mapContainer) {
        super(mapContainer);
    }

    @Override
    public void showRoute(JSONObject inputData, H5JsCallback showRouteCallback) {
        if (RVKernelUtils.isDebug()) {
            RVLogger.d("RVEmbedMapView", "showRoute " + inputData.toJSONString());
        }
        try {
            Context context = mMapContainer.getContext();
            // Returns without a context, so the callback gets nothing from this path.
            if (context == null) {
                return;
            }
            // The helper is created once and reused; setEnv refreshes its inputs on every call.
            if (mRouteSearchHelper == null) {
                mRouteSearchHelper = new GoogleRouteSearchHelper(mMapContainer);
            }
            mRouteSearchHelper.setEnv(context, mMapContainer.getMap(), inputData, showRouteCallback);
            mRouteSearchHelper.showRoute();
        } catch (Throwable error) {
            RVLogger.e("RVEmbedMapView", "showRoute error ", error);
        }
    }
}
