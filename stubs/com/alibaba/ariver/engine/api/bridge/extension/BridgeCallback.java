// Stand-in for com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback of the mini-program engine (Ariver), which no registry serves.
package com.alibaba.ariver.engine.api.bridge.extension;

import com.alibaba.fastjson.JSONObject;

/** Where a JS-API call's answer goes. */
public interface BridgeCallback {
    void sendJSONResponse(JSONObject response);

    /** keep: more answers follow on this callback (events). */
    void sendJSONResponse(JSONObject response, boolean keep);

    void sendBridgeResponse(BridgeResponse response);
}
