// Stand-in for com.alibaba.ariver.commonability.map.app.ui.H5MapContainer of the mini-program engine's map layer (Ariver common abilities), which no registry serves.
package com.alibaba.ariver.commonability.map.app.ui;

import android.content.Context;
import android.view.View;

import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.commonability.map.adapter.MRiverMapAdapter;
import com.alibaba.ariver.commonability.map.app.api.H5MapAPI;
import com.alibaba.ariver.commonability.map.app.api.SetMapTypeAPI;
import com.alibaba.ariver.commonability.map.app.bridge.H5JsCallback;
import com.alibaba.ariver.commonability.map.app.core.controller.RenderController;
import com.alibaba.ariver.commonability.map.sdk.api.RVAMap;
import com.alibaba.ariver.commonability.map.sdk.api.RVMapView;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeResponse;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * One map component of a page: its map view, the page's data on it (renderController) and the map
 * context's actions (by name; the host adapter may add its own).
 */
public class H5MapContainer {
    private static final String TAG = "RVEmbedMapView";

    public final RenderController renderController = new RenderController(this);
    /** The values last applied to the map, by name (a value equal to it need not be applied again). */
    public final JSONObject renderOptimizer = new JSONObject();

    private final Map<String, H5MapAPI> mMapAPIs = new HashMap<>();
    private Context mContext;
    private Page mPage;
    private String mAppId;
    private String mElementId;
    private boolean mNativeApplet;
    private H5JsCallback mExtraJsCallback;
    private RVMapView mMapView;

    public H5MapContainer() {
        mMapAPIs.put("setMapType", new SetMapTypeAPI());
    }

    public void onCreate(Context context, Page page) {
        mContext = context;
        mPage = page;
    }

    public Context getContext() {
        return mContext;
    }

    public Page getPage() {
        return mPage;
    }

    public void setNativeApplet(boolean nativeApplet) {
        mNativeApplet = nativeApplet;
    }

    public void setAppId(String appId) {
        mAppId = appId;
    }

    public String getAppId() {
        return mAppId;
    }

    public void setElementId(String elementId) {
        mElementId = elementId;
    }

    public String getElementId() {
        return mElementId;
    }

    public void setExtraJsCallback(H5JsCallback callback) {
        mExtraJsCallback = callback;
    }

    /** Sends a map event to the page; false when no one takes it. */
    public boolean sendToWeb(String event, JSONObject data) {
        return mExtraJsCallback != null && mExtraJsCallback.sendToWeb(event, data);
    }

    /** Builds the map view (once). */
    public View createMapView() {
        if (mMapView == null) {
            mMapView = new RVMapView(mContext);
            mMapView.onCreate(null);
        }
        return mMapView;
    }

    public RVMapView getMapView() {
        return mMapView;
    }

    public RVAMap getMap() {
        return mMapView != null ? mMapView.getMap() : null;
    }

    /** Runs one map context action; an unknown one answers NOT_FOUND. */
    public void callAPI(String action, JSONObject params, BridgeCallback bridgeCallback) {
        H5MapAPI api = mMapAPIs.get(action);
        if (api == null) {
            MRiverMapAdapter adapter = RVProxy.get(MRiverMapAdapter.class, true);
            api = adapter != null ? adapter.getMapAPIStore(action) : null;
        }
        H5JsCallback callback = new H5JsCallback(bridgeCallback);
        if (api == null) {
            RVLogger.w(TAG, "map api not found: " + action);
            callback.sendBridgeResponse(BridgeResponse.NOT_FOUND);
            return;
        }
        api.call(this, params != null ? params : new JSONObject(), callback);
    }

    public void onResume() {
        if (mMapView != null) {
            mMapView.onResume();
        }
    }

    public void onPause() {
        if (mMapView != null) {
            mMapView.onPause();
        }
    }

    public void onDestroy() {
        if (mMapView != null) {
            mMapView.onDestroy();
            mMapView = null;
        }
    }
}
