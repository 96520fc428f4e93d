// Stand-in for com.mpaas.mriver.engine.android.WebWorker of the mPaaS mini-program container (Mriver SDK), which no registry serves.
package com.mpaas.mriver.engine.android;

import android.os.Bundle;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The web worker of an app. No JS runtime stands behind it here: it keeps the app's startup
 * parameters, becomes ready once the page side is ready (the bridge is then ready too), and answers
 * each message with an empty result. What the worker's script posts (JS-API calls, postMessage,
 * the bridge-ready signal) and the resources it loads go to the container's worker controller.
 */
public class WebWorker implements H5Worker {
    private static final String TAG = "WebWorker";
    private final App mApp;
    private final List<WorkerReadyListener> mListeners = new ArrayList<>();
    private final List<RenderReadyListener> mRenderListeners = new ArrayList<>();
    private final String mBridgeToken = java.util.UUID.randomUUID().toString().replace("-", "");
    private volatile boolean mRenderReady;
    private String mAppId;
    private String mWorkerId;
    private Bundle mStartupParams;
    private volatile boolean mDestroyed;
    private volatile boolean mReady;
    private final H5WorkerControllerProvider mController;

    public WebWorker(App app) {
        mApp = app;
        mController = new H5WorkerControllerProvider(this, app);
    }

    /** A message the worker's script posts to native: handled by the worker controller. */
    public boolean onMessageFromWorker(String message) {
        return mController.handleMsgFromWorker(message);
    }

    /** A resource the worker's script loads: the app's own copy when it has one, else null (loaded online). */
    public android.webkit.WebResourceResponse shouldInterceptRequest(String url) {
        return mController.shouldInterceptRequest4Worker(url);
    }

    public App getApp() {
        return mApp;
    }

    public void setAppId(String appId) {
        mAppId = appId;
    }

    public void setWorkerId(String workerId) {
        mWorkerId = workerId;
    }

    @Override
    public synchronized void registerWorkerReadyListener(WorkerReadyListener listener) {
        mListeners.add(listener);
    }

    public void setRenderReady() {
        List<RenderReadyListener> listeners;
        synchronized (this) {
            mRenderReady = true;
            listeners = new ArrayList<>(mRenderListeners);
            mRenderListeners.clear();
        }
        for (RenderReadyListener listener : listeners) {
            listener.onRenderReady();
        }
        onAlipayJSBridgeReady();
    }

    @Override
    public boolean isRenderReady() {
        return mRenderReady;
    }

    @Override
    public void registerRenderReadyListener(RenderReadyListener listener) {
        synchronized (this) {
            if (!mRenderReady) {
                mRenderListeners.add(listener);
                return;
            }
        }
        listener.onRenderReady();
    }

    @Override
    public String getWorkerId() {
        return mWorkerId;
    }

    /** The token the worker's bridge messages start with. */
    public String getBridgeToken() {
        return mBridgeToken;
    }

    @Override
    public void sendJsonToWorker(String appId, String messageId, JSONObject message) {
        sendJsonToWorker(appId, messageId, message, null);
    }

    /** The bridge to the page side is ready: the worker is ready. */
    @Override
    public void onAlipayJSBridgeReady() {
        List<WorkerReadyListener> listeners;
        synchronized (this) {
            if (mReady || mDestroyed) {
                return;
            }
            mReady = true;
            listeners = new ArrayList<>(mListeners);
        }
        for (WorkerReadyListener listener : listeners) {
            listener.onWorkerReady();
        }
    }

    public void setStartupParams(Bundle startupParams) {
        mStartupParams = startupParams;
    }

    @Override
    public Bundle getStartupParams() {
        return mStartupParams;
    }

    public void tryToInjectStartupParamsAndPushWorker() {
        RVLogger.d(TAG, "startup params of " + mAppId + "/" + mWorkerId + ": " + mStartupParams);
    }

    /** The appx framework version the worker runs (none without a JS runtime). */
    public String getAppxVersionInWorker() {
        return null;
    }

    public void sendJsonToWorker(String appId, String messageId, JSONObject message, H5CallBack callBack) {
        sendMessageToWorker(appId, messageId, message == null ? null : message.toJSONString(), callBack);
    }

    public void sendMessageToWorker(String appId, String messageId, String message, H5CallBack callBack) {
        if (mDestroyed) {
            return;
        }
        RVLogger.d(TAG, "message " + messageId + " to " + appId + " (no JS runtime)");
        if (callBack != null) {
            callBack.onCallBack(new JSONObject());
        }
    }

    public boolean isDestroyed() {
        return mDestroyed;
    }

    public void destroy() {
        mDestroyed = true;
        synchronized (this) {
            mListeners.clear();
        }
    }
}
