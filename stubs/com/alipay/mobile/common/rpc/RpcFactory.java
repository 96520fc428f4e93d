// Stand-in for com.alipay.mobile.common.rpc.RpcFactory of the mPaaS RPC SDK, which no registry serves.
package com.alipay.mobile.common.rpc;

import android.content.Context;
import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.framework.service.annotation.OperationType;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * mPaaS RPC: an interface whose methods carry @OperationType becomes a client of the mobile gateway named
 * by the app's "mobilegw.url" meta-data (or its invoke context's gateway). A call posts {"action": operation
 * type, "requestData": [args]} as JSON and reads the "data" of the gateway's {code, msg, data} answer as the
 * method's return type. SimpleRpcService's executeRPC(type, json, headers) sends the given JSON as requestData
 * and answers the data as JSON text; protobuf bodies are not supported.
 */
public class RpcFactory {
    private final Context mContext;
    private final Map<Object, RpcInvokeContext> mContexts = new WeakHashMap<>();

    public RpcFactory(Context context) {
        mContext = context;
    }

    public synchronized RpcInvokeContext getRpcInvokeContext(Object proxy) {
        RpcInvokeContext context = mContexts.get(proxy);
        if (context == null) {
            context = new RpcInvokeContext();
            mContexts.put(proxy, context);
        }
        return context;
    }

    @SuppressWarnings("unchecked")
    public <T> T getBgRpcProxy(final Class<T> clazz) {
        T proxy = (T) Proxy.newProxyInstance(clazz.getClassLoader(), new Class<?>[]{clazz}, new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                if (method.getDeclaringClass() == Object.class) {
                    switch (method.getName()) {
                        case "hashCode":
                            return System.identityHashCode(proxy);
                        case "equals":
                            return proxy == args[0];
                        default:
                            return clazz.getName() + "@rpc";
                    }
                }
                RpcInvokeContext context = getRpcInvokeContext(proxy);
                if ("executeRPC".equals(method.getName()) && args != null && args.length == 3) {
                    if (!(args[1] instanceof String)) {
                        throw new RpcException(RpcException.ErrorCode.CLIENT_INTERFACE_ERROR, "protobuf RPC is not supported");
                    }
                    Object data = call(context, (String) args[0], JSON.parse((String) args[1]), (Map<String, String>) args[2]);
                    return data == null ? null : JSON.toJSONString(data);
                }
                OperationType type = method.getAnnotation(OperationType.class);
                if (type == null) {
                    throw new RpcException(RpcException.ErrorCode.CLIENT_INTERFACE_ERROR, method.getName() + " has no operation type");
                }
                Object data = call(context, type.value(), args == null ? new JSONArray() : JSON.toJSON(args), null);
                return data == null ? null : JSON.parseObject(JSON.toJSONString(data), method.getGenericReturnType());
            }
        });
        return proxy;
    }

    private Object call(RpcInvokeContext context, String operationType, Object requestData, Map<String, String> headers) throws Exception {
        JSONObject body = new JSONObject();
        body.put("action", operationType);
        body.put("requestData", requestData);
        Map<String, String> allHeaders = new HashMap<>(context.getRequestHeaders());
        if (headers != null) {
            allHeaders.putAll(headers);
        }
        JSONObject answer = JSON.parseObject(post(context, body.toJSONString(), allHeaders));
        if (answer == null || answer.getIntValue("code") != 0) {
            throw new RpcException(RpcException.ErrorCode.SERVER_BIZEXCEPTION, answer == null ? "empty answer" : answer.getString("msg"));
        }
        return answer.get("data");
    }

    private String gatewayUrl(RpcInvokeContext context) {
        if (context.getGwUrl() != null && !context.getGwUrl().isEmpty()) {
            return context.getGwUrl();
        }
        Bundle meta = mContext.getApplicationInfo().metaData;
        return meta == null ? null : meta.getString("mobilegw.url");
    }

    private String post(RpcInvokeContext context, String json, Map<String, String> headers) throws Exception {
        String url = gatewayUrl(context);
        if (url == null || url.isEmpty()) {
            throw new RpcException(RpcException.ErrorCode.CLIENT_NETWORK_UNAVAILABLE_ERROR, "no mobilegw.url");
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            if (context.getTimeout() > 0) {
                connection.setConnectTimeout((int) context.getTimeout());
                connection.setReadTimeout((int) context.getTimeout());
            }
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/json");
            for (Map.Entry<String, String> header : headers.entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            try (OutputStream out = connection.getOutputStream()) {
                out.write(json.getBytes(StandardCharsets.UTF_8));
            }
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new RpcException(RpcException.ErrorCode.SERVER_REMOTEACCESSEXCEPTION, "HTTP " + connection.getResponseCode());
            }
            Map<String, String> responseHeaders = new HashMap<>();
            for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet()) {
                if (header.getKey() != null && !header.getValue().isEmpty()) {
                    responseHeaders.put(header.getKey(), header.getValue().get(0));
                }
            }
            context.setResponseHeaders(responseHeaders);
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                byte[] chunk = new byte[8192];
                for (int n; (n = in.read(chunk)) > 0; ) {
                    buffer.write(chunk, 0, n);
                }
                return buffer.toString("UTF-8");
            }
        } finally {
            connection.disconnect();
        }
    }
}
