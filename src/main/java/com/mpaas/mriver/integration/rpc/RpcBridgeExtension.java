/*
 * Implements the rpc bridge action on the network executor. It normalises the JS requestData,
 * sends it through RVRpcCallHelper, and reshapes the RVRpcResponse into the JSON handed to the
 * callback. A trace id taken from response headers is attached to success and error replies when
 * present. Errors go first to any registered RpcExceptionHandleProxy, which may answer the
 * callback itself; otherwise a JSON error with a code and message is sent. The trace section
 * opened at entry is closed at the end, and also before an exception from the error handler is
 * rethrown.
 */
package com.mpaas.mriver.integration.rpc;

import android.text.TextUtils;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeResponse;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingCallback;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingNode;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingParam;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingRequest;
import com.alibaba.ariver.jsapi.rpc.RpcExceptionHandleProxy;
import com.alibaba.ariver.kernel.api.annotation.ActionFilter;
import com.alibaba.ariver.kernel.api.annotation.ThreadType;
import com.alibaba.ariver.kernel.api.extension.bridge.SimpleBridgeExtension;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.rpc.RVRpcException;
import com.alibaba.ariver.kernel.common.rpc.RVRpcResponse;
import com.alibaba.ariver.kernel.common.service.executor.ExecutorType;
import com.alibaba.ariver.kernel.common.utils.JSONUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.kernel.common.utils.RVTraceUtils;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;
import java.util.Set;

public class RpcBridgeExtension extends SimpleBridgeExtension {

    private static final String TAG = "AriverRpc:RpcBridgeExtension";

    /**
     * Server trace id header, preferred over the client one when both have values.
     */
    private static final String SERVER_TRACEID_KEY = "Mgw-TraceId";
    private static final String CLIENT_TRACEID_KEY = "client_trace_id";
    /**
     * Prefix marking a trace id taken from the client header: client_trace_id abc yields
     * client`abc.
     */
    private static final String CLIENT_TRACEID_PREFIX = "client`";
    private static final String CALLBACK_TRACEID_KEY = "ariverRpcTraceId";

    @ActionFilter
    @ThreadType(ExecutorType.NETWORK)
    public void rpc(@BindingParam(value = "operationType", stringDefault = "") final String operationType,
                    @BindingParam(value = "openRpc", booleanDefault = false) final boolean openRpc,
                    @BindingParam(value = "httpGet", booleanDefault = false) final boolean httpGet,
                    @BindingParam(value = "type", stringDefault = "json") final String requestType,
                    @BindingRequest final JSONObject request,
                    @BindingParam("gateway") final String gateway,
                    @BindingParam("headers") final JSONObject headers,
                    @BindingParam(value = "compress", booleanDefault = true) final boolean compress,
                    @BindingParam(value = "retryable", booleanDefault = false) final boolean retryable,
                    @BindingParam(value = "timeout", intDefault = 0) final int timeout,
                    @BindingParam(value = "getResponse", booleanDefault = false) final boolean getResponse,
                    @BindingParam("region") final String region,
                    @BindingNode(App.class) final App app,
                    @BindingNode(Page.class) final Page page,
                    @BindingCallback final BridgeCallback callback) {

        RVTraceUtils.traceBeginSection("RV_Extension_invoke_RpcBridgeExtension_rpc_" + operationType);
        boolean isPbRpc = RVRpcCallHelper.isPbFormat(requestType);

        String traceId = null;
        // A missing requestData becomes an empty string, so the class checks below always have an
        // object.
        Object requestData = JSONUtils.getValue(request, "requestData", null);
        if (requestData == null) {
            requestData = "";
        }

        boolean isByteData = false;
        Class requestDataClass = null;
        // isByteData records whether the caller sent raw bytes; it later decides how PB response
        // data is placed into the reply.
        try{
            requestDataClass = requestData.getClass();
            isByteData = byte[].class.isAssignableFrom(requestDataClass);
        } catch (Throwable e){
            RVLogger.e(TAG, e);
        }
        Object data = "";
        // For JSON calls a JSONArray is serialised to its JSON text, since DefaultRpcProxyImpl
        // casts JSON params to String; other values pass through unchanged. PB data is always
        // passed as received.
        if (!isPbRpc) {
            try {
                Class jsonArrayClass = requestDataClass;
                if (null == jsonArrayClass) {
                    jsonArrayClass = requestData.getClass();
                }
                if (JSONArray.class.isAssignableFrom(jsonArrayClass)) {
                    data = ((JSONArray) requestData).toJSONString();
                } else {
                    data = requestData;
                }
            } catch (Throwable e) {
                RVLogger.e(TAG, "parse error: ", e);
            }
        } else {
            data = requestData;
        }
        try {
            // httpGet fills RVRpcCallHelper's getResponse argument, which becomes the GET method
            // flag; this method's own getResponse only controls header output below.
            RVRpcResponse rpcResponse = RVRpcCallHelper.rpcCall(openRpc, operationType, data,
                    gateway, compress, headers, retryable, app, page, timeout, requestType, httpGet, -1, region);

            if (rpcResponse == null) {
                // A null response is answered with a plain bridge success that has no data and no
                // trace id.
                callback.sendBridgeResponse(BridgeResponse.SUCCESS);
            } else {

                Map<String, String> httpHeader = rpcResponse.getHeaders();
                // Headers are scanned only when non-empty, and traceId stays null when neither
                // header has a value.
                if (null != httpHeader && httpHeader.size() > 0 ) {
                    String serverTraceId = httpHeader.get(SERVER_TRACEID_KEY);
                    String clientTraceId = httpHeader.get(CLIENT_TRACEID_KEY);
                    if (TextUtils.isEmpty(serverTraceId)) {
                        if (!TextUtils.isEmpty(clientTraceId)) {
                            traceId = CLIENT_TRACEID_PREFIX + clientTraceId;
                        }
                    } else {
                        traceId = serverTraceId;
                    }
                }
                final Object responseObj = rpcResponse.getResponse();
                // header only be returned if {"getResponse": true} header passed in.
                JSONObject response = new JSONObject();
                if (isPbRpc) {
                    // With byte input the response object is stored as returned; with String input
                    // the response String goes through handleSpecialCharacters.
                    if(isByteData){
                        //若输入为byte+base64，则输出也是base64，不需要再转码了
                        response.put("resData", responseObj);
                    }else{
                        String encode = handleSpecialCharacters((String) responseObj);
                        response.put("resData", encode);
                    }
                    if (getResponse) {
                        response.put("header", getHeaderJSONObject(rpcResponse.getHeaders()));
                    }
                } else {
                    // A body that parses as a JSON object becomes the reply itself, or sits under
                    // resData next to header when getResponse is set. Anything else is unquoted
                    // and sent as a string under resData.
                    JSONObject jsonObject = JSONUtils.parseObject((String) responseObj);
                    if (null == jsonObject) {
                        // not json string
                        String encode = handleSpecialCharacters((String) responseObj);
                        response.put("resData", encode);
                        if (getResponse) {
                            response.put("header", getHeaderJSONObject(rpcResponse.getHeaders()));
                        }
                    } else {
                        if (getResponse) {
                            response = new JSONObject();
                            response.put("header", getHeaderJSONObject(rpcResponse.getHeaders()));
                            response.put("resData", jsonObject);
                        } else {
                            response = jsonObject;
                        }
                    }

                }
                // The trace id key is added after the body is chosen, so it lands inside a parsed
                // server object too.
                if (!TextUtils.isEmpty(traceId)) {
                    response.put(CALLBACK_TRACEID_KEY, traceId);
                }
                callback.sendJSONResponse(response);
            }

        } catch (Throwable e) {
            try {
                // traceId is non-null here only when the failure came after the response headers
                // were read.
                RVLogger.e(TAG, e);
                RpcExceptionHandleProxy rpcExceptionHandleProxy = RVProxy.get(RpcExceptionHandleProxy.class);
                JSONObject result = new JSONObject();
                if (!TextUtils.isEmpty(traceId)) {
                    result.put(CALLBACK_TRACEID_KEY, traceId);
                }
                // The handler receives the result holding the trace id and may send its own reply.
                // When it declines, a fresh result is built, so nothing it wrote leaks into the
                // default error.
                if (rpcExceptionHandleProxy != null && rpcExceptionHandleProxy.handledRpcException(page, request, result, callback, e)) {
                    RVLogger.d(TAG, "rpc exception handled by " + rpcExceptionHandleProxy.getClass().getCanonicalName());
                } else {
                    result = new JSONObject();
                    if (e instanceof RVRpcException) {
                        // An RVRpcException keeps its RpcException code or -1; any other throwable
                        // is reported as -999.
                        result.put("error", ((RVRpcException) e).getCode());
                        result.put("errorMessage", e.getMessage());
                    } else {
                        result.put("error", -999);
                        result.put("errorMessage", e.getMessage());
                    }
                    if (!TextUtils.isEmpty(traceId)) {
                        result.put(CALLBACK_TRACEID_KEY, traceId);
                    }
                    callback.sendJSONResponse(result);
                }
            } catch (Throwable e1) {
                // Closes the trace section before rethrowing, since the final close below would be
                // skipped.
                RVTraceUtils.traceEndSection("RV_Extension_invoke_RpcBridgeExtension_rpc_" + operationType);
                throw e1;
            }
        }

        RVTraceUtils.traceEndSection("RV_Extension_invoke_RpcBridgeExtension_rpc_" + operationType);
    }


    /**
     * Strips one pair of surrounding double quotes and then removes every backslash, so the text
     * "{\"k\":1}" becomes {"k":1}. Null, empty or unquoted input is returned unchanged, and
     * backslashes stay when no quotes surround the text.
     */
    private String handleSpecialCharacters(String res) {
        if (!TextUtils.isEmpty(res)) {
            // The Java literal is two backslashes, which form a regex matching one literal
            // backslash.
            String regex = "\\\\";
            if (res.startsWith("\"") && res.endsWith("\"")) {
                res = res.substring(1, res.length() - 1).replaceAll(regex, "");
                return res;
            }
        }
        return res;
    }

    private JSONObject getHeaderJSONObject(Map<String, String> headers) {

        // Copies each header into a JSONObject; null or empty headers give null, so the header
        // field is then stored as null.
        if (null != headers && headers.size() != 0) {
            JSONObject header = new JSONObject();
            Set<String> sets = headers.keySet();
            for (String key : sets) {
                String h = headers.get(key);
                header.put(key, h);
                RVLogger.d(TAG, "response headers " + key + " " + h);
            }
            return header;
        }
        RVLogger.d(TAG, "response headers == null");
        return null;
    }
}
