package com.mpaas.mriver.jsapi.network;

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
import com.alibaba.fastjson.JSONObject;
import com.mpaas.mriver.base.setup.MRSetupComposer;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

/** my.downloadFile, registered by the container's manifest: the file is fetched into the app's temp folder, the page hears its progress. */
@RunWith(RobolectricTestRunner.class)
public class FileDownloadBridgeExtensionTest {
    private HttpServer server;

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/files/", exchange -> {
            byte[] body = "ride report".getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "text/plain");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        final java.util.concurrent.atomic.AtomicInteger flakyCalls = new java.util.concurrent.atomic.AtomicInteger();
        server.createContext("/flaky/", exchange -> {
            exchange.getResponseHeaders().add("Content-Type", "text/plain");
            exchange.sendResponseHeaders(200, 0);
            OutputStream out = exchange.getResponseBody();
            out.write("ride ".getBytes(StandardCharsets.UTF_8));
            out.flush();
            if (flakyCalls.getAndIncrement() == 0) {
                throw new IOException("connection lost");
            }
            out.write("report".getBytes(StandardCharsets.UTF_8));
            out.close();
        });
        server.start();
        MRSetupComposer.initialized = false;
        MRSetupComposer.current().setApplication(RuntimeEnvironment.getApplication()).init();
    }

    @After
    public void tearDown() {
        server.stop(0);
        MRSetupComposer.initialized = false;
        RVInitializer.reset();
    }

    @Test
    public void downloadsTheFileAndReportsProgress() throws Exception {
        AppNode app = new AppNode("2021000000000033", null, null);
        PageNode page = new PageNode(app, "pages/index/index", null);
        final List<String> events = new CopyOnWriteArrayList<>();
        page.setRender(new EventRender(events));
        app.addPage(page);

        JSONObject params = new JSONObject();
        params.put("url", "http://127.0.0.1:" + server.getAddress().getPort() + "/files/report.txt");
        params.put("downloadTaskId", 5);
        JSONObject answer = download(page, params);

        File file = new File(answer.getString("tempFilePath"));
        assertEquals(answer.toJSONString(), "ride report", new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        assertTrue(events.contains("downloadTaskStateChange"));
    }

    /** A download cut off by the network is not kept: the next download of the URL fetches the whole file. */
    @Test
    public void aCutOffDownloadIsFetchedAgain() throws Exception {
        AppNode app = new AppNode("2021000000000034", null, null);
        PageNode page = new PageNode(app, "pages/index/index", null);
        page.setRender(new EventRender(new CopyOnWriteArrayList<>()));
        app.addPage(page);
        JSONObject params = new JSONObject();
        params.put("url", "http://127.0.0.1:" + server.getAddress().getPort() + "/flaky/report.txt");

        assertEquals(12, download(page, params).getIntValue("error"));
        // the failed download deletes its partial file only after its answer: wait for that first
        File temp = new File(RuntimeEnvironment.getApplication().getCacheDir(), "tinyapp");
        long end = System.currentTimeMillis() + 5_000;
        while (Files.exists(temp.toPath()) && Files.walk(temp.toPath()).anyMatch(Files::isRegularFile)) {
            assertTrue(System.currentTimeMillis() < end);
            Thread.sleep(10);
        }
        JSONObject answer = download(page, params);
        File file = new File(answer.getString("tempFilePath"));
        assertEquals("ride report", new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
    }

    private static JSONObject download(Page page, JSONObject params) throws InterruptedException {
        final AtomicReference<JSONObject> answer = new AtomicReference<>();
        final CountDownLatch done = new CountDownLatch(1);
        BridgeDispatcher.dispatch(new ApiContext(page, null), "downloadFile", params, new BridgeCallback() {
            public void sendJSONResponse(JSONObject response) { answer.set(response); done.countDown(); }
            public void sendJSONResponse(JSONObject response, boolean keep) { sendJSONResponse(response); }
            public void sendBridgeResponse(BridgeResponse response) { sendJSONResponse(response.get()); }
        });
        assertTrue(done.await(20, TimeUnit.SECONDS));
        return answer.get();
    }

    /** The page's view as far as a download needs it: it hears the events sent to the page. */
    static class EventRender implements Render {
        private final List<String> events;

        EventRender(List<String> events) { this.events = events; }
        public void load(com.alibaba.ariver.engine.api.bridge.model.LoadParams params) { }
        public Page getPage() { return null; }
        public View getView() { return null; }
        public Activity getActivity() { return null; }
        public int getScrollY() { return 0; }
        public void setScrollChangedCallback(com.alibaba.ariver.engine.api.bridge.model.ScrollChangedCallback callback) { }
        public void sendEvent(String event, JSONObject data, com.alibaba.ariver.engine.api.bridge.model.SendToRenderCallback callback) { events.add(event); }
    }
}
