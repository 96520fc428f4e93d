// Stand-in for com.alibaba.ariver.integration.proxy.impl.DefaultBridgeInterceptProxyImpl of the mini-program engine (Ariver), which no registry serves.
package com.alibaba.ariver.integration.proxy.impl;

import com.alibaba.ariver.engine.api.bridge.BridgeResponseHelper;
import com.alibaba.ariver.engine.api.bridge.model.ApiContext;
import com.alibaba.ariver.engine.api.bridge.model.NativeCallContext;
import com.alibaba.ariver.engine.api.proxy.RVBridgeInterceptProxy;
import com.alibaba.ariver.kernel.api.node.Node;

/** The engine's interceptor: it lets every call through. */
public class DefaultBridgeInterceptProxyImpl implements RVBridgeInterceptProxy {
    @Override
    public boolean shouldInterceptPreInvoke(String jsApiName) {
        return false;
    }

    @Override
    public boolean preInvoke(Node page, NativeCallContext context, ApiContext apiContext, BridgeResponseHelper responseHelper) {
        return false;
    }

    @Override
    public boolean preDispatch(NativeCallContext context, BridgeResponseHelper responseHelper) {
        return false;
    }

    @Override
    public boolean postInvoke(Node page, NativeCallContext context, ApiContext apiContext, BridgeResponseHelper responseHelper) {
        return false;
    }
}
