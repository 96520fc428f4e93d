// Stand-in for com.alibaba.ariver.kernel.common.rpc.RVRpcProxy of the mini-program engine (Ariver), which no registry serves.
package com.alibaba.ariver.kernel.common.rpc;

import com.alibaba.ariver.kernel.api.node.Node;
import com.alibaba.ariver.kernel.common.Proxiable;

import java.util.Map;

/** The container's gateway RPC: typed RPC interfaces, and plain calls by operation type. */
public interface RVRpcProxy extends Proxiable {
    <T> T getRpcProxy(Class<T> rpcProxyClazz);

    <T> T getPBRpcProxy(Class<T> rpcProxyClazz);

    <T> T getRpcProxy(Class<T> rpcProxyClazz, RVRpcConfig config);

    <T> T getPBRpcProxy(Class<T> rpcProxyClazz, RVRpcConfig config);

    RVRpcResponse sendSimpleRpc(Node currentNode, boolean isPbRpc, String operationType, RVRpcConfig rpcConfig, Object params, Map<String, String> cookies);

    RVRpcResponse sendSimpleRpcJsapi(Node currentNode, boolean isPbRpc, String operationType, RVRpcConfig rpcConfig, Object params, Map<String, String> cookies);
}
