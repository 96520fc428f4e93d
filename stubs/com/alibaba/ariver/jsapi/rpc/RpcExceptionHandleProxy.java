// Stand-in for com.alibaba.ariver.jsapi.rpc.RpcExceptionHandleProxy of the mini-program engine (Ariver), which no registry serves.
package com.alibaba.ariver.jsapi.rpc;

import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;
import com.alibaba.ariver.kernel.common.Proxiable;
import com.alibaba.fastjson.JSONObject;

/** The host's own answer to a failed RPC JS-API call (true: it answered the callback). */
public interface RpcExceptionHandleProxy extends Proxiable {
    boolean handledRpcException(Page page, JSONObject request, JSONObject result, BridgeCallback callback, Throwable e);
}
