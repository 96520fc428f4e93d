// Stand-in for com.alibaba.ariver.engine.BaseEngineImpl of the mini-program engine (Ariver), which no registry serves.
package com.alibaba.ariver.engine;

import com.alibaba.ariver.engine.api.RVEngine;
import com.alibaba.ariver.engine.api.bridge.NativeBridge;

/** Base of the engines: holds the native bridge, which tools may replace. */
public abstract class BaseEngineImpl implements RVEngine {
    private NativeBridge nativeBridge;

    @Override
    public NativeBridge getBridge() {
        return nativeBridge;
    }

    public void setNativeBridge(NativeBridge bridge) {
        nativeBridge = bridge;
    }
}
