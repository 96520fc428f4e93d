// Stand-in for com.alibaba.ariver.commonability.map.app.api.ShowRouteAPI of the mini-program engine's map layer (Ariver common abilities), which no registry serves.
package com.alibaba.ariver.commonability.map.app.api;

import com.alibaba.ariver.commonability.map.app.bridge.H5JsCallback;
import com.alibaba.ariver.commonability.map.app.ui.H5MapContainer;
import com.alibaba.ariver.commonability.map.sdk.api.RVAMap;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeResponse;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.fastjson.JSONObject;

/** mapContext.showRoute: searches a route between two points and draws it on the map. */
public class ShowRouteAPI extends H5MapAPI {
    @Override
    public void call(H5MapContainer container, JSONObject param, H5JsCallback callback) {
        RVAMap map = container.getMap();
        if (map == null) {
            callback.sendBridgeResponse(BridgeResponse.UNKNOWN_ERROR);
            return;
        }
        try {
            container.routeSearchController.showRoute(param, callback);
        } catch (Throwable t) {
            // the search SDK refuses to start (e.g. before its privacy terms were agreed)
            RVLogger.e("RVEmbedMapView", t);
            callback.sendBridgeResponse(BridgeResponse.UNKNOWN_ERROR);
        }
    }
}
