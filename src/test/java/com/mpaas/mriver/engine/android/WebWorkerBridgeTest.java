package com.mpaas.mriver.engine.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;

import com.alibaba.ariver.app.AppNode;
import com.alibaba.ariver.app.PageNode;
import com.alibaba.ariver.engine.api.RVEngine;
import com.alibaba.ariver.engine.api.bridge.NativeBridge;
import com.alibaba.ariver.engine.api.bridge.model.NativeCallContext;
import com.alibaba.ariver.engine.api.bridge.model.SendToNativeCallback;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.mpaas.mriver.engine.MREngineImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** A mini-program's worker script calls a JS-API: the worker controller hands it to the app's bridge and answers the worker. */
@RunWith(RobolectricTestRunner.class)
public class WebWorkerBridgeTest {

    @Test
    public void workerJsApiCallReachesTheBridgeAndIsAnswered() {
        final List<NativeCallContext> calls = new ArrayList<>();
        final MREngineImpl[] engine = new MREngineImpl[1];
        AppNode app = new AppNode("2021000000000031", new Bundle(), new Bundle()) {
            @Override
            public RVEngine getEngineProxy() {
                return engine[0];
            }
        };
        engine[0] = new MREngineImpl("engine-worker", app);
        engine[0].setNativeBridge(new NativeBridge() {
            public void sendToNative(NativeCallContext context, SendToNativeCallback callback) {
                calls.add(context);
                JSONObject result = new JSONObject();
                result.put("success", true);
                callback.onCallback(result, false);
            }
        });
        final List<String> toWorker = new ArrayList<>();
        WebWorker worker = new WebWorker(app) {
            @Override
            public void sendMessageToWorker(String appId, String messageId, String message, H5CallBack callBack) {
                toWorker.add(message);
            }
        };
        app.addPage(new PageNode(app, "index.html", new Bundle()));

        String header = worker.getBridgeToken() + "h5container.message: ";
        assertFalse(worker.onMessageFromWorker("h5container.message: {\"handlerName\":\"showToast\"}"));
        assertTrue(worker.onMessageFromWorker(header
                + "{\"handlerName\":\"showToast\",\"callbackId\":\"w7\",\"data\":{\"content\":\"hi\"}}"));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, calls.size());
        assertEquals("showToast", calls.get(0).getName());
        assertEquals("fromWorker", calls.get(0).getSource());
        assertEquals("hi", calls.get(0).getParams().getString("content"));
        JSONObject answer = JSON.parseObject(toWorker.get(0));
        assertEquals("w7", answer.getString("responseId"));
        assertTrue(answer.getJSONObject("responseData").getBooleanValue("success"));
    }
}
