/*
 * Gives native callers a handle on an embedded map view. setData and call post render data or a
 * named action to the main thread and wrap the caller's callback in a bridge callback. on and off
 * maintain a per-event table of listeners, which sendEvent consults when the map emits an event.
 * The region-change and center-location helpers are fixed-name shortcuts over these methods.
 */
package com.alibaba.ariver.commonability.map.app.applet;

import com.alibaba.ariver.commonability.map.app.RVEmbedMapView;
import com.alibaba.ariver.commonability.map.app.bridge.RVDataBridgeCallback;
import com.alibaba.ariver.commonability.map.app.bridge.RVDataCallback;
import com.alibaba.ariver.kernel.common.utils.ExecutorUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class RVMapAppletContext {

    private static final String TAG = "RVMapAppletContext";

    public static final String EVENT_REGION_CHANGE = "nbcomponent.map.bindregionchange";

    protected RVEmbedMapView mMapView;
    /**
     * Holds one listener per event name; registering again under the same name replaces the
     * previous listener.
     */
    protected Map<String, RVDataCallback<JSONObject>> mEventCallbacks;

    public RVMapAppletContext(RVEmbedMapView mapView) {
        mMapView = mapView;
        mEventCallbacks = new HashMap<>();
    }

    protected void sendEvent(String event, JSONObject data) {
        // Events with no registered listener are dropped silently.
        RVDataCallback<JSONObject> callback = mEventCallbacks.get(event);
        if (callback != null) {
            callback.callback(data);
        }
    }

    public void setData(final JSONObject data, final RVDataCallback<JSONObject> callback) {
        // Posting to the main thread lets callers invoke this from any thread, while the map view
        // itself receives the data on the main thread.
        ExecutorUtils.runOnMain(new Runnable() {
            @Override
            public void run() {
                mMapView.onReceivedRender(data, new RVDataBridgeCallback(callback));
            }
        });
    }

    public void call(final String action, final JSONObject params, final RVDataCallback<JSONObject> callback) {
        ExecutorUtils.runOnMain(new Runnable() {
            @Override
            public void run() {
                mMapView.onReceivedMessage(action, params, new RVDataBridgeCallback(callback));
            }
        });
    }

    public void on(String event, final RVDataCallback<JSONObject> callback) {
        RVLogger.debug(TAG, "eventName:" + event);
        mEventCallbacks.put(event, callback);
    }

    public void off(String event) {
        RVLogger.debug(TAG, "eventName:" + event);
        mEventCallbacks.remove(event);
    }

    public void onRegionChange(final RVDataCallback<JSONObject> callback) {
        on(EVENT_REGION_CHANGE, callback);
    }

    public void offRegionChange() {
        off(EVENT_REGION_CHANGE);
    }

    public void getCenterLocation(JSONObject param, RVDataCallback<JSONObject> callback) {
        call("getCenterLocation", param, callback);
    }

    public boolean isInterceptParentTouchEvent() {
        if (mMapView == null) {
            // With no map view, the context reports that parent touch events should be
            // intercepted.
            return true;
        } else {
            return mMapView.isInterceptParentTouchEvent();
        }
    }
}
