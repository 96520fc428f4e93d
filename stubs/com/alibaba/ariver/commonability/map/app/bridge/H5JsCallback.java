// Stand-in for com.alibaba.ariver.commonability.map.app.bridge.H5JsCallback of the mini-program engine's map layer (Ariver common abilities), which no registry serves.
package com.alibaba.ariver.commonability.map.app.bridge;

import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeResponse;
import com.alibaba.fastjson.JSONObject;

/**
 * The answer channel of one map call (the bridge callback it came with) and the map's event channel
 * to the page ({@link #sendToWeb}, which a host overrides; without one, events go nowhere).
 */
public class H5JsCallback {
    protected BridgeCallback mBridgeCallback;

    public H5JsCallback() {
    }

    public H5JsCallback(BridgeCallback bridgeCallback) {
        mBridgeCallback = bridgeCallback;
    }

    /** Sends an event to the page; true when someone took it. */
    public boolean sendToWeb(String event, JSONObject data) {
        return false;
    }

    public void sendBridgeResponse(BridgeResponse response) {
        if (mBridgeCallback != null) {
            mBridgeCallback.sendBridgeResponse(response);
        }
    }

    public void sendBridgeResult(JSONObject result) {
        if (mBridgeCallback != null) {
            mBridgeCallback.sendJSONResponse(result);
        }
    }

    public void sendSuccess() {
        sendBridgeResponse(BridgeResponse.SUCCESS);
    }
}
