/*
 * Swaps an engine's native bridge for a dynamic proxy that sends every bridge interface call
 * through a BridgeInvocationHandler wrapping the original bridge, and later puts the original
 * back. attachBridgeProxy must run before detachBridgeProxy, because the saved field is what
 * detach restores.
 */
package com.alibaba.ariver.tools.core.jsapiintercept;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.engine.BaseEngineImpl;
import com.alibaba.ariver.engine.api.RVEngine;
import com.alibaba.ariver.engine.api.bridge.NativeBridge;

import java.lang.reflect.Proxy;

/**
 * Provide interface which used to proxy native bridge
 */
public final class NativeBridgeInterceptor {

    private NativeBridge nativeBridge;

    public final void attachBridgeProxy(App app) {
        RVEngine engine = app.getEngineProxy();
        if (engine == null) {
            return;
        }
        // The bridge is saved even when the engine is not a BaseEngineImpl, so detach checks the
        // engine type again before it restores anything.
        nativeBridge = engine.getBridge();

        if (engine instanceof BaseEngineImpl) {
            NativeBridge bridgeProxy = (NativeBridge) Proxy.newProxyInstance(app.getClass().getClassLoader(),
                    new Class[]{NativeBridge.class},
                    new BridgeInvocationHandler<NativeBridge>(nativeBridge));
            ((BaseEngineImpl) engine).setNativeBridge(bridgeProxy);
        }
    }

    public final void detachBridgeProxy(App app) {
        RVEngine engine = app.getEngineProxy();
        if (engine == null) {
            return;
        }
        NativeBridge currentBridge = engine.getBridge();
        // Restores only while the current bridge is a proxy class, so once the original is back, a
        // second detach does nothing.
        if (nativeBridge != null && Proxy.isProxyClass(currentBridge.getClass()) && engine instanceof BaseEngineImpl) {
            ((BaseEngineImpl) engine).setNativeBridge(nativeBridge);
        }
    }
}
