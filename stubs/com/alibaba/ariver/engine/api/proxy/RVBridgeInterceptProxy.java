// Stand-in for com.alibaba.ariver.engine.api.proxy.RVBridgeInterceptProxy of the mini-program engine (Ariver), which no registry serves.
package com.alibaba.ariver.engine.api.proxy;

import com.alibaba.ariver.engine.api.bridge.BridgeResponseHelper;
import com.alibaba.ariver.engine.api.bridge.model.ApiContext;
import com.alibaba.ariver.engine.api.bridge.model.NativeCallContext;
import com.alibaba.ariver.kernel.api.node.Node;
import com.alibaba.ariver.kernel.common.Proxiable;

/** Looks at JS-API calls before they are dispatched and invoked, and after (true: it answered them). */
public interface RVBridgeInterceptProxy extends Proxiable {
    boolean shouldInterceptPreInvoke(String jsApiName);

    boolean preInvoke(Node page, NativeCallContext context, ApiContext apiContext, BridgeResponseHelper responseHelper);

    boolean preDispatch(NativeCallContext context, BridgeResponseHelper responseHelper);

    boolean postInvoke(Node page, NativeCallContext context, ApiContext apiContext, BridgeResponseHelper responseHelper);
}
