package com.alibaba.ariver.tracedebug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.alibaba.ariver.app.AppNode;
import com.alibaba.ariver.app.PageNode;
import com.alibaba.ariver.engine.api.Render;
import com.alibaba.ariver.engine.api.bridge.model.LoadParams;
import com.alibaba.ariver.engine.api.bridge.model.ScrollChangedCallback;
import com.alibaba.ariver.engine.api.bridge.model.SendToRenderCallback;
import com.alibaba.ariver.kernel.api.extension.ExtensionManager;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.resource.api.proxy.RVAppInfoManager;
import com.alibaba.ariver.tracedebug.core.TraceDebugEngine;
import com.alibaba.ariver.tracedebug.core.TraceDebugEngineImpl;
import com.alibaba.ariver.tracedebug.core.TraceDebugMode;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

/** Trace debugging of an app: trace data waits for the IDE channel, then goes out after the device info. */
@RunWith(RobolectricTestRunner.class)
public class TraceDebugEngineTest {

    static class PageRender implements Render {
        public void load(LoadParams params) { }
        public com.alibaba.ariver.app.api.Page getPage() { return null; }
        public View getView() { return null; }
        public Activity getActivity() { return null; }
        public int getScrollY() { return 0; }
        public void setScrollChangedCallback(ScrollChangedCallback callback) { }
        public void sendEvent(String event, JSONObject d, SendToRenderCallback callback) { }
    }

    private final MockWebServer ide = new MockWebServer();

    @After
    public void reset() throws Exception {
        ExtensionManager.global().clear();
        RVProxy.clear();
        ide.shutdown();
    }

    /** The next message the IDE got, past the startup audit request that comes 5 s after the startup time. */
    private static JSONObject next(BlockingQueue<String> received) throws InterruptedException {
        JSONObject message;
        do {
            message = JSON.parseObject(received.poll(10, TimeUnit.SECONDS));
        } while (message != null && "autoAudit".equals(message.getString("type")));
        return message;
    }

    @Test
    public void traceDataWaitsForTheChannel() throws Exception {
        final BlockingQueue<String> received = new LinkedBlockingQueue<>();
        final WebSocket[] peer = new WebSocket[1];
        ide.enqueue(new MockResponse().withWebSocketUpgrade(new WebSocketListener() {
            @Override
            public void onOpen(WebSocket webSocket, Response response) {
                peer[0] = webSocket;
            }

            @Override
            public void onMessage(WebSocket webSocket, String text) {
                received.add(text);
            }

            @Override
            public void onClosing(WebSocket webSocket, int code, String reason) {
                webSocket.close(code, null);
            }
        }));
        ide.start();

        // no app package installed: the app info manager knows no app
        RVProxy.set(RVAppInfoManager.class, (RVAppInfoManager) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{RVAppInfoManager.class}, (proxy, method, args) -> null));
        TraceDebugEngine engine = new TraceDebugEngineImpl();
        RVProxy.set(TraceDebugEngine.class, engine);
        Bundle startParams = new Bundle();
        startParams.putString("channelId", "c1");
        startParams.putString("url", "https://2021000000000014.example/index.html#pages/index/index");
        AppNode app = new AppNode("2021000000000014", startParams, null);
        PageNode page = new PageNode(app, "pages/index/index", null);
        page.setRender(new PageRender());
        app.addPage(page);

        engine.forceSetWebSocketAddr("ws://" + ide.getHostName() + ":" + ide.getPort() + "/trace");
        engine.install(app, startParams, TraceDebugMode.EXPERIENCE_DEBUG);
        engine.getReporter().sendStartupTime(350);
        assertFalse(engine.isConnected());

        engine.init(page);
        JSONObject deviceInfo = next(received);
        assertEquals("getDeviceInfo", deviceInfo.getString("type"));
        assertTrue(engine.isConnected());

        engine.getReporter().sendTraceData("late");
        JSONObject queued = next(received);
        assertEquals("traceData", queued.getString("type"));
        assertTrue(queued.getJSONArray("data").getString(0).contains("\"STARTUP\":\"350\""));
        JSONObject late = next(received);
        assertEquals("late", late.getJSONArray("data").getString(0));

        peer[0].send("{\"type\":\"disconnect\"}");
        for (int i = 0; i < 100 && engine.isConnected(); i++) {
            Thread.sleep(50);
        }
        assertFalse(engine.isConnected());
        engine.uninstall(app);
    }
}
