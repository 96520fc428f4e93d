// Stand-in for com.alibaba.ariver.commonability.map.app.RVEmbedMapView of the mini-program engine's map layer (Ariver common abilities), which no registry serves.
package com.alibaba.ariver.commonability.map.app;

import android.view.View;

import com.alibaba.ariver.commonability.map.adapter.MRiverMapAdapter;
import com.alibaba.ariver.commonability.map.app.ui.H5MapContainer;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeResponse;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;

/** The page's embedded map view: the page's render data and map context calls go to its container. */
public class RVEmbedMapView {
    protected final H5MapContainer mMapContainer;

    public RVEmbedMapView() {
        mMapContainer = createMapContainer();
    }

    /** The host adapter's container, else the plain one; a map SDK's own embed view may make its own. */
    protected H5MapContainer createMapContainer() {
        MRiverMapAdapter adapter = RVProxy.get(MRiverMapAdapter.class, true);
        H5MapContainer container = adapter != null ? adapter.createMapContainer() : null;
        return container != null ? container : new H5MapContainer();
    }

    /** The embed element was created with the page's custom data. */
    public void onCreate(Map<String, String> customData) {
    }

    public H5MapContainer getMapContainer() {
        return mMapContainer;
    }

    public View getView(int width, int height, String viewId, String type, Map<String, String> params) {
        return mMapContainer.createMapView();
    }

    public void onReceivedRender(JSONObject data, BridgeCallback callback) {
        boolean rendered = mMapContainer.renderController.render(data);
        if (callback != null) {
            callback.sendBridgeResponse(rendered ? BridgeResponse.SUCCESS : BridgeResponse.UNKNOWN_ERROR);
        }
    }

    public void onReceivedMessage(String action, JSONObject params, BridgeCallback callback) {
        mMapContainer.callAPI(action, params, callback);
    }

    public void onAttachedToWebView() {
    }

    public void onDetachedToWebView() {
    }

    public void onWebViewResume() {
        mMapContainer.onResume();
    }

    public void onWebViewPause() {
        mMapContainer.onPause();
    }

    public void onDestroy() {
        mMapContainer.onDestroy();
    }

    /** The map takes its own drag and pinch gestures. */
    public boolean isInterceptParentTouchEvent() {
        return true;
    }
}
