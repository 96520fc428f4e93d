// Stand-in for com.alibaba.ariver.engine.common.worker.BaseWorkerImpl of the mini-program engine (Ariver), which no registry serves.
package com.alibaba.ariver.engine.common.worker;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.engine.api.Worker;
import com.alibaba.ariver.engine.api.bridge.SendToWorkerCallback;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.fastjson.JSONObject;

/** What every worker shares: its app, ready flags and handing the worker's answers back. */
public abstract class BaseWorkerImpl implements Worker {
    protected String mAppId;
    private App mApp;
    private volatile boolean mWorkerReady;
    private volatile boolean mRenderReady;

    public BaseWorkerImpl() {
    }

    public BaseWorkerImpl(App app) {
        setApp(app);
    }

    public void setApp(App app) {
        mApp = app;
        mAppId = app == null ? null : app.getAppId();
    }

    public App getApp() {
        return mApp;
    }

    @Override
    public String getAppId() {
        return mAppId;
    }

    protected String getLogTag() {
        return "BaseWorkerImpl";
    }

    public void setWorkerReady() {
        mWorkerReady = true;
    }

    @Override
    public boolean isWorkerReady() {
        return mWorkerReady;
    }

    @Override
    public void setRenderReady() {
        mRenderReady = true;
    }

    public boolean isRenderReady() {
        return mRenderReady;
    }

    @Override
    public void tryToInjectStartupParamsAndPushWorker() {
    }

    /** Hands the worker's answer to a message back to whoever sent it. */
    protected void sendPushCallBack(JSONObject data, String appId, String messageId, SendToWorkerCallback callback) {
        RVLogger.d(getLogTag(), "answer to " + messageId + " of " + appId);
        if (callback != null) {
            callback.onCallBack(data);
        }
    }

    @Override
    public void destroy() {
        mWorkerReady = false;
    }
}
