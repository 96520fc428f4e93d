// Stand-in for com.alibaba.ariver.engine.api.bridge.model.SendToNativeCallback of the mini-program engine (Ariver), which no registry serves.
package com.alibaba.ariver.engine.api.bridge.model;

import com.alibaba.fastjson.JSONObject;

/** The answer of a JS-API called from native code; keepCallback: more answers follow. */
public interface SendToNativeCallback {
    void onCallback(JSONObject result, boolean keepCallback);
}
