// Stand-in for com.alibaba.ariver.engine.api.bridge.SendToWorkerCallback of the mini-program engine (Ariver), which no registry serves.
package com.alibaba.ariver.engine.api.bridge;

import com.alibaba.fastjson.JSONObject;

/** Gets the worker's answer to a message. */
public interface SendToWorkerCallback {
    void onCallBack(JSONObject result);
}
