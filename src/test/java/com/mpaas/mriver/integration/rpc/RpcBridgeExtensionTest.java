package com.mpaas.mriver.integration.rpc;

import static org.junit.Assert.assertEquals;

import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeResponse;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.rpc.RVRpcProxy;
import com.alibaba.fastjson.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

import standin.backend.GatewayBackend;

@RunWith(RobolectricTestRunner.class)
public class RpcBridgeExtensionTest {
    private GatewayBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = new GatewayBackend("unusedStaticKey0", s -> s)
                .route("alipay.demo.query", request -> {
                    try {
                        return new org.json.JSONObject().put("name", request.getJSONArray("requestData").getJSONObject(0).getString("name"));
                    } catch (org.json.JSONException e) {
                        throw new IllegalStateException(e);
                    }
                })
                .route("alipay.demo.broken", request -> {
                    throw new IllegalStateException("server error");
                })
                .start();
        RVProxy.set(RVRpcProxy.class, new DefaultRpcProxyImpl());
    }

    @After
    public void tearDown() {
        backend.stop();
        RVProxy.set(RVRpcProxy.class, null);
    }

    private JSONObject call(String operationType) {
        JSONObject request = JSONObject.parseObject("{\"operationType\":\"" + operationType + "\",\"requestData\":[{\"name\":\"cyta\"}]}");
        final AtomicReference<JSONObject> answer = new AtomicReference<>();
        new RpcBridgeExtension().rpc(operationType, false, false, "json", request, backend.url() + "/mgw.htm", null,
                true, false, 10, false, null, null, null, new BridgeCallback() {
                    @Override
                    public void sendJSONResponse(JSONObject response) {
                        answer.set(response);
                    }

                    @Override
                    public void sendJSONResponse(JSONObject response, boolean keep) {
                        answer.set(response);
                    }

                    @Override
                    public void sendBridgeResponse(BridgeResponse response) {
                    }
                });
        return answer.get();
    }

    /** my.rpc posts the request data to the gateway under its operation type and answers the gateway's data. */
    @Test
    public void rpcAnswersTheGatewayData() {
        assertEquals("cyta", call("alipay.demo.query").getString("name"));
    }

    /** A gateway failure answers the JS side with the RPC error code (the gateway's HTTP failure, 1002). */
    @Test
    public void gatewayFailureAnswersTheRpcErrorCode() {
        assertEquals(1002, call("alipay.demo.broken").getIntValue("error"));
    }
}
