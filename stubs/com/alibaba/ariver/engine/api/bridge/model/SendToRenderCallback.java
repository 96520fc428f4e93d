// Stand-in for com.alibaba.ariver.engine.api.bridge.model.SendToRenderCallback of the mini-program engine (Ariver), which no registry serves.
package com.alibaba.ariver.engine.api.bridge.model;

import com.alibaba.fastjson.JSONObject;

/** The page's answer to an event sent to it. */
public interface SendToRenderCallback {
    void onCallBack(JSONObject result);
}
