// Stand-in for com.alibaba.ariver.engine.BaseEngineImpl of the mini-program engine (Ariver), which no registry serves.
package com.alibaba.ariver.engine;

import android.os.Bundle;

import com.alibaba.ariver.engine.api.bridge.EngineRouter;
import com.alibaba.ariver.engine.api.EngineStack;
import com.alibaba.ariver.engine.api.RVEngine;
import com.alibaba.ariver.engine.api.bridge.model.EngineInitCallback;
import com.alibaba.ariver.engine.api.bridge.model.InitParams;
import com.alibaba.ariver.kernel.api.node.Node;

/** What every engine shares: its id, node, router, native bridge (tools may replace it) and place on the engine stack. */
public abstract class BaseEngineImpl implements RVEngine {
    private final String mEngineId;
    private final Node mNode;
    private final EngineRouter mEngineRouter = new EngineRouter();
    private InitParams mInitParams;
    private volatile boolean mDestroyed;
    private com.alibaba.ariver.engine.api.bridge.NativeBridge nativeBridge;

    public BaseEngineImpl(String engineId, Node node) {
        mEngineId = engineId;
        mNode = node;
        EngineStack.getInstance().push(this);
    }

    @Override
    public void init(InitParams initParams, EngineInitCallback callback) {
        mInitParams = initParams;
    }

    @Override
    public com.alibaba.ariver.engine.api.bridge.NativeBridge getBridge() {
        return nativeBridge;
    }

    public void setNativeBridge(com.alibaba.ariver.engine.api.bridge.NativeBridge bridge) {
        nativeBridge = bridge;
    }

    @Override
    public Node getNode() {
        return mNode;
    }

    @Override
    public EngineRouter getEngineRouter() {
        return mEngineRouter;
    }

    @Override
    public String getEngineType() {
        return "WEB";
    }

    @Override
    public String getAppId() {
        return mEngineId;
    }

    @Override
    public Bundle getStartParams() {
        return mInitParams == null ? null : mInitParams.startParams;
    }

    @Override
    public final void destroy() {
        if (mDestroyed) {
            return;
        }
        mDestroyed = true;
        onDestroy();
    }

    @Override
    public boolean isDestroyed() {
        return mDestroyed;
    }

    protected void onDestroy() {
        mEngineRouter.destroy();
        EngineStack.getInstance().remove(this);
    }
}
