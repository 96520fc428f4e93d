package com.mpaas.mriver.jsapi.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.alibaba.ariver.app.AppNode;
import com.alibaba.ariver.app.PageNode;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.engine.api.Render;
import com.alibaba.ariver.engine.api.bridge.BridgeDispatcher;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeResponse;
import com.alibaba.ariver.engine.api.bridge.model.ApiContext;
import com.alibaba.ariver.integration.RVInitializer;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.mpaas.mriver.base.setup.MRSetupComposer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import standin.backend.GatewayBackend;

/** my.request, registered by the container's manifest, posts the page's data with its user agent and answers status, headers and body. */
@RunWith(RobolectricTestRunner.class)
public class TinyAppRequestExtensionTest {
    private GatewayBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = new GatewayBackend("unusedStaticKey0", s -> s)
                .route("demo.echo", request -> new org.json.JSONObject(java.util.Collections.singletonMap("echo", request.optString("word"))))
                .start();
        MRSetupComposer.initialized = false;
        MRSetupComposer.current().setApplication(RuntimeEnvironment.getApplication()).init();
    }

    @After
    public void tearDown() {
        backend.stop();
        MRSetupComposer.initialized = false;
        RVInitializer.reset();
    }

    @Test
    public void requestPostsToTheServerAndAnswersItsReply() throws Exception {
        AppNode app = new AppNode("2021000000000018", null, null);
        PageNode page = new PageNode(app, "pages/index/index", null);
        page.setRender(new AgentRender());
        app.addPage(page);

        JSONObject params = new JSONObject();
        params.put("url", backend.url() + "/gateway");
        params.put("method", "POST");
        params.put("requestTaskId", 7);
        params.put("data", "{\"action\":\"demo.echo\",\"word\":\"hello\"}");
        JSONObject headers = new JSONObject();
        headers.put("Content-Type", "application/json");
        params.put("headers", headers);

        final AtomicReference<JSONObject> answer = new AtomicReference<>();
        final CountDownLatch done = new CountDownLatch(1);
        BridgeDispatcher.dispatch(new ApiContext(page, null), "request", params, new BridgeCallback() {
            public void sendJSONResponse(JSONObject response) { answer.set(response); done.countDown(); }
            public void sendJSONResponse(JSONObject response, boolean keep) { sendJSONResponse(response); }
            public void sendBridgeResponse(BridgeResponse response) { sendJSONResponse(response.get()); }
        });
        assertTrue(done.await(20, TimeUnit.SECONDS));

        assertEquals(200, answer.get().getIntValue("status"));
        JSONObject body = JSON.parseObject(answer.get().getString("data"));
        assertEquals("hello", body.getJSONObject("data").getString("echo"));
        assertEquals("mini-test-agent", backend.calls().get(0).header("User-Agent"));
    }

    /** The page's view as far as a request needs it: its user agent. */
    static class AgentRender implements Render {
        public void load(com.alibaba.ariver.engine.api.bridge.model.LoadParams params) { }
        public Page getPage() { return null; }
        public View getView() { return null; }
        public Activity getActivity() { return null; }
        public int getScrollY() { return 0; }
        public void setScrollChangedCallback(com.alibaba.ariver.engine.api.bridge.model.ScrollChangedCallback callback) { }
        public void sendEvent(String event, JSONObject data, com.alibaba.ariver.engine.api.bridge.model.SendToRenderCallback callback) { }
        public String getUserAgent() { return "mini-test-agent"; }
    }
}
