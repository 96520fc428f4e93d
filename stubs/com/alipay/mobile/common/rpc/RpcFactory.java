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

/**
 * mPaaS RPC: an interface whose methods carry @OperationType becomes a client of the mobile gateway named
 * by the app's "mobilegw.url" meta-data. A call posts {"action": operation type, "requestData": [args]} as
 * JSON and reads the "data" of the gateway's {code, msg, data} answer as the method's return type.
 */
public class RpcFactory {
    private final Context mContext;

    public RpcFactory(Context context) {
        mContext = context;
    }

    @SuppressWarnings("unchecked")
    public <T> T getBgRpcProxy(Class<T> clazz) {
        return (T) Proxy.newProxyInstance(clazz.getClassLoader(), new Class<?>[]{clazz}, new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                if (method.getDeclaringClass() == Object.class) {
                    return method.invoke(this, args);
                }
                OperationType type = method.getAnnotation(OperationType.class);
                if (type == null) {
                    throw new RpcException(RpcException.ErrorCode.CLIENT_INTERFACE_ERROR, method.getName() + " has no operation type");
                }
                JSONObject body = new JSONObject();
                body.put("action", type.value());
                body.put("requestData", args == null ? new JSONArray() : JSON.toJSON(args));
                JSONObject answer = JSON.parseObject(post(body.toJSONString()));
                if (answer == null || answer.getIntValue("code") != 0) {
                    throw new RpcException(RpcException.ErrorCode.SERVER_BIZEXCEPTION, answer == null ? "empty answer" : answer.getString("msg"));
                }
                Object data = answer.get("data");
                return data == null ? null : JSON.parseObject(JSON.toJSONString(data), method.getGenericReturnType());
            }
        });
    }

    private String post(String json) throws Exception {
        Bundle meta = mContext.getApplicationInfo().metaData;
        String url = meta == null ? null : meta.getString("mobilegw.url");
        if (url == null || url.isEmpty()) {
            throw new RpcException(RpcException.ErrorCode.CLIENT_NETWORK_UNAVAILABLE_ERROR, "no mobilegw.url");
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(json.getBytes(StandardCharsets.UTF_8));
            }
            if (connection.getResponseCode() != 200) {
                throw new RpcException(RpcException.ErrorCode.SERVER_REMOTEACCESSEXCEPTION, "HTTP " + connection.getResponseCode());
            }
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
