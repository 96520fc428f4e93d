/*
 * Turns bridge-level RPC arguments into an RVRpcConfig and sends the call through the RVRpcProxy
 * registered for the app, using the page as the node, or the app when no page is given. The short
 * overload fixes JSON format, the non-GET method and priority -1, and returns only the response
 * body.
 */
package com.mpaas.mriver.integration.rpc;

import android.text.TextUtils;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.rpc.RVRpcConfig;
import com.alibaba.ariver.kernel.common.rpc.RVRpcProxy;
import com.alibaba.ariver.kernel.common.rpc.RVRpcResponse;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class RVRpcCallHelper {
    public static final String TAG = "RVRpcCallHelper";

    public static Object rpcCall(boolean openRpc, String operationType, String requestData, String gateway, boolean compress, JSONObject headers,
                                             boolean retryable, App app, Page page, int timeout, String region) {
        RVRpcResponse rpcRes = rpcCall(openRpc, operationType, requestData, gateway, compress, headers,
                retryable, app, page, timeout, "json", false, -1, region);
        return rpcRes.getResponse();
    }

    public static RVRpcResponse rpcCall(boolean openRpc, String operationType, Object requestData, String gateway, boolean compress, JSONObject headers,
                                        boolean retryable, App app, Page page, int timeout, String requestType, boolean getResponse, int priority, String region) {
        RVLogger.d(TAG, "rpcCall, type " + requestType);
        boolean isPbRpc = isPbFormat(requestType);
        // An empty gateway is normalised to null, so RpcHelper leaves the context's gateway alone.
        if (TextUtils.isEmpty(gateway)) {
            gateway = null;
        }
        RVLogger.debug(TAG, "set rpc url " + gateway);
        // Writes the page URI into the caller's own headers object, so the caller still sees it
        // afterwards; this is skipped when headers or page is null.
        if (openRpc && headers != null && page != null) {
            headers.put("OPEN_RPC_REQUEST_URL", page.getPageURI());
        }
        // timeout is in seconds: 30 becomes 30000 ms, while 0 stays 0, which RpcHelper skips.
        // getResponse sets the GET method flag here, not header return.
        RVRpcConfig rpcConfig = new RVRpcConfig.Builder()
                .gwUrl(gateway)
                .compress(compress)
                .getMethod(getResponse)
                .allowRetry(retryable)
                .timeout(timeout * 1000L)
                .region(region)
                .requestHeader(getHeaders(headers))
                .build();
        return RVProxy.get(app, RVRpcProxy.class).sendSimpleRpc(page == null ? app : page, isPbRpc,
                operationType, rpcConfig, requestData, null);
    }

    private static Map<String, String> getHeaders(JSONObject headers) {
        Map<String, String> map;
        // Always returns a fresh mutable map, empty for null or empty input; every value must
        // already be a String or the cast throws ClassCastException.
        if (headers == null || headers.isEmpty()) {
            map = new HashMap<>();
        } else {
            map = new HashMap<>();
            for (Map.Entry<String, Object> entry : headers.entrySet()) {
                map.put(entry.getKey(), (String) entry.getValue());
            }
        }
        return map;
    }

    public static boolean isPbFormat(String requestType) {
        // Only the exact lowercase "pb" selects protobuf; null or any other value means JSON.
        return "pb".equals(requestType);
    }

}
