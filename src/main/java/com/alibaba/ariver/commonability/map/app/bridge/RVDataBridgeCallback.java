/*
 * Adapts a single data callback to the engine's BridgeCallback interface so that map code
 * answering bridge calls can deliver results to native callers.
 */
package com.alibaba.ariver.commonability.map.app.bridge;

import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeResponse;
import com.alibaba.fastjson.JSONObject;

public class RVDataBridgeCallback implements BridgeCallback {
    protected H5DataCallback<JSONObject> mCallback;

    public RVDataBridgeCallback(H5DataCallback<JSONObject> callback) {
        mCallback = callback;
    }

    @Override
    public void sendJSONResponse(JSONObject jsonObject, boolean b) {
        // The boolean argument is ignored; both JSON overloads forward the object unchanged and do
        // nothing when there is no callback.
        if (mCallback != null) {
            mCallback.callback(jsonObject);
        }
    }

    @Override
    public void sendJSONResponse(JSONObject jsonObject) {
        if (mCallback != null) {
            mCallback.callback(jsonObject);
        }
    }

    @Override
    public void sendBridgeResponse(BridgeResponse bridgeResponse) {
        if (mCallback != null) {
            // A BridgeResponse is unwrapped to its JSON via get(), and a null response reaches the
            // callback as null.
            mCallback.callback(bridgeResponse == null ? null : bridgeResponse.get());
        }
    }
}
