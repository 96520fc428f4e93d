// Stand-in for com.alibaba.ariver.engine.api.Worker of the mini-program engine (Ariver), which no registry serves.
package com.alibaba.ariver.engine.api;

import android.os.Handler;

import com.alibaba.ariver.engine.api.bridge.SendToWorkerCallback;
import com.alibaba.fastjson.JSONObject;

/** Runs an app's logic apart from its pages and exchanges messages with them. */
public interface Worker {
    String getAppId();

    void setRenderReady();

    boolean isWorkerReady();

    void tryToInjectStartupParamsAndPushWorker();

    void postMessage(String message, SendToWorkerCallback callback);

    void sendJsonToWorker(JSONObject message, SendToWorkerCallback callback);

    void sendMessageToWorker(String appId, String messageId, String message, SendToWorkerCallback callback);

    Handler getWorkerHandler();

    void destroy();
}
