// Stand-in for com.mpaas.mriver.engine.android.H5Worker of the mPaaS mini-program container (Mriver SDK), which no registry serves.
package com.mpaas.mriver.engine.android;

/** A worker that runs an app's logic in the web layer. */
public interface H5Worker {
    interface WorkerReadyListener {
        void onWorkerReady();
    }

    /** Told when the page side (render) is ready for messages. */
    interface RenderReadyListener {
        void onRenderReady();
    }

    void registerWorkerReadyListener(WorkerReadyListener listener);

    void registerRenderReadyListener(RenderReadyListener listener);

    boolean isRenderReady();

    void onAlipayJSBridgeReady();

    String getWorkerId();

    android.os.Bundle getStartupParams();

    void sendJsonToWorker(String appId, String messageId, com.alibaba.fastjson.JSONObject message);
}
