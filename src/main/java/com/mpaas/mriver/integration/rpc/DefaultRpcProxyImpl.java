/*
 * Bridges the kernel RVRpcProxy interface onto the platform RpcService, which is looked up from
 * the launcher's micro application context on every call. Each method obtains a proxy, pushes any
 * RVRpcConfig into that proxy's RpcInvokeContext through RpcHelper, and then returns the proxy or
 * drives it. Failures leave as RVRpcException, carrying the RpcException code or -1 for any other
 * throwable.
 */
package com.mpaas.mriver.integration.rpc;

import android.text.TextUtils;
import android.util.Base64;

import com.alibaba.ariver.kernel.api.node.Node;
import com.alibaba.ariver.kernel.common.rpc.RVRpcConfig;
import com.alibaba.ariver.kernel.common.rpc.RVRpcException;
import com.alibaba.ariver.kernel.common.rpc.RVRpcProxy;
import com.alibaba.ariver.kernel.common.rpc.RVRpcResponse;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alipay.mobile.common.rpc.RpcException;
import com.alipay.mobile.common.rpc.RpcInvokeContext;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.service.common.RpcService;
import com.alipay.mobile.framework.service.ext.SimpleRpcService;

import java.util.Map;

public class DefaultRpcProxyImpl implements RVRpcProxy {

    private static final String TAG = ":DefaultRpcProxyImpl";

    @Override
    public <T> T getRpcProxy(Class<T> rpcProxyClazz) {
        return getRpcProxy(rpcProxyClazz, null);
    }

    @Override
    public <T> T getPBRpcProxy(Class<T> rpcProxyClazz) {
        return getPBRpcProxy(rpcProxyClazz, null);
    }

    @Override
    public <T> T getRpcProxy(Class<T> rpcProxyClazz, RVRpcConfig config) {
        // A null class is only logged, and execution still continues into the service lookup and
        // proxy creation below.
        if (rpcProxyClazz == null) {
            RVLogger.e(TAG, "getRpcProxy rpcProxyClazz is null");
        }
        try {
            // RpcService is looked up anew on each call rather than kept in a field.
            RpcService rpcService = (RpcService) LauncherApplicationAgent.getInstance().getMicroApplicationContext()
                    .findServiceByInterface(RpcService.class.getName());
            T proxy = rpcService.getRpcProxy(rpcProxyClazz);
            // Config goes to the invoke context of this exact proxy instance, and a null config
            // leaves that context untouched.
            RpcInvokeContext rpcInvokeContext = rpcService.getRpcInvokeContext(proxy);
            if (config != null) {
                RpcHelper.setRpcConfig(rpcInvokeContext, config);
            }
            return proxy;
        } catch (RpcException e) {
            throw new RVRpcException(e, e.getCode());
        } catch (Throwable tr) {
            throw new RVRpcException(tr, -1);
        }
    }

    @Override
    public <T> T getPBRpcProxy(Class<T> rpcProxyClazz, RVRpcConfig config) {
        if (rpcProxyClazz == null) {
            RVLogger.e(TAG, "getPBRpcProxy rpcProxyClazz is null");
        }
        try {
            RpcService rpcService = (RpcService) LauncherApplicationAgent.getInstance().getMicroApplicationContext()
                    .findServiceByInterface(RpcService.class.getName());
            T proxy = rpcService.getRpcProxy(rpcProxyClazz);
            RpcInvokeContext rpcInvokeContext = rpcService.getRpcInvokeContext(proxy);
            if (config != null) {
                RpcHelper.setRpcConfig(rpcInvokeContext, config);
            }
            return proxy;
        } catch (RpcException e) {
            throw new RVRpcException(e, e.getCode());
        } catch (Throwable tr) {
            throw new RVRpcException(tr, -1);
        }
    }

    @Override
    public RVRpcResponse sendSimpleRpc(Node currentNode, boolean isPbRpc, String operationType, RVRpcConfig rpcConfig, Object params, Map<String, String> cookies) {
        if (TextUtils.isEmpty(operationType)) {
            RVLogger.e(TAG, "sendSimpleRpc operationType is empty");
        }
        try {
            RpcService rpcService = (RpcService) LauncherApplicationAgent.getInstance().getMicroApplicationContext()
                    .findServiceByInterface(RpcService.class.getName());
            RVLogger.d(TAG, "got rpcService: " + rpcService.getClass().getName());
            SimpleRpcService simpleRpcService = rpcService.getRpcProxy(SimpleRpcService.class);
            RpcInvokeContext rpcInvokeContext = rpcService.getRpcInvokeContext(simpleRpcService);
            if (rpcConfig != null) {
                RpcHelper.setRpcConfig(rpcInvokeContext, rpcConfig);
            }
            Object resData = null;
            if (isPbRpc) {
                try {
                    // A byte[] payload is sent as is and the raw response bytes come back.
                    // Otherwise params must be a Base64 String, which is decoded before sending,
                    // and the response is Base64 encoded again, so the caller gets back the form
                    // it sent.
                    if(byte[].class.isAssignableFrom(params.getClass())){
                        //无需base64解码
                        resData = simpleRpcService.executeRPC(operationType, (byte[]) params, null);
                    }else{
                        //需要进行base64解码
                        byte[] bps = Base64.decode((String) params, Base64.DEFAULT);
                        // Base64.DEFAULT wraps long output with line breaks and appends a newline.
                        resData = Base64.encodeToString(simpleRpcService.executeRPC(operationType, bps, null), Base64.DEFAULT);
                    }
                } catch (IllegalArgumentException e) {
                    // A Base64 argument failure is logged and rethrown, so it surfaces as
                    // RVRpcException with code -1.
                    RVLogger.e(TAG, e);
                    throw e;
                }
            } else {
                // For JSON calls params must be a String or null; null or empty becomes "[{}]", an
                // array holding one empty object.
                if (!TextUtils.isEmpty((String) params)) {
                    resData = simpleRpcService.executeRPC(operationType, (String) params, null);
                } else {
                    resData = simpleRpcService.executeRPC(operationType, "[{}]", null);
                }
            }
            // Response headers are read back from the same invoke context after the call
            // completes.
            Map<String, String> responseHeaders = rpcInvokeContext.getResponseHeaders();
            return new RVRpcResponse(responseHeaders, resData, "");
        } catch (RpcException e) {
            // The logged throwable is the RpcException's cause, while the rethrown exception wraps
            // the RpcException itself.
            RVLogger.e(TAG, "sendSimpleRpc " + operationType + " exception! code: " + e.getCode(), e.getCause());
            throw new RVRpcException(e, e.getCode());
        } catch (Throwable tr) {
            throw new RVRpcException(tr, -1);
        }
    }

    @Override
    public RVRpcResponse sendSimpleRpcJsapi(Node currentNode, boolean isPbRpc, String operationType, RVRpcConfig rpcConfig, Object params, Map<String, String> cookies) {
        // The JSAPI entry shares the whole path of sendSimpleRpc with no extra handling.
        return sendSimpleRpc(currentNode, isPbRpc, operationType, rpcConfig, params, cookies);
    }
}
