package com.cytavel.h5offline.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.cytavel.configcenterclient.ConfigCenterManager;
import com.cytavel.h5offline.OfflineConfig;
import com.cytavel.h5offline.OfflineManager;
import com.cytavel.h5offline.WebViewInterceptor;
import com.cytavel.h5offline.track.TrackParams;
import com.cytavel.h5offline.core.vo.RemoteOfflineInfo;
import com.cytavel.hiubt.UbtTracker;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Offline H5: the package list comes from the offline server (a small server on loopback here),
 * the newest package is downloaded and unpacked, and the page's files are then served from it to
 * the page's web view.
 */
@RunWith(RobolectricTestRunner.class)
public class OfflinePackageTest {

    private HttpServer server;

    @After
    public void tearDown() {
        if (server != null) {
            server.stop(0);
        }
    }

    private static byte[] zip() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("dist/index.html"));
            zip.write("<html>hitch</html>".getBytes(StandardCharsets.UTF_8));
            zip.putNextEntry(new ZipEntry("dist/app.js"));
            zip.write("console.log('hitch')".getBytes(StandardCharsets.UTF_8));
        }
        return bytes.toByteArray();
    }

    /** Events the offline module reports (name, then its parameters). */
    private final List<java.util.Map<String, String>> events = new java.util.concurrent.CopyOnWriteArrayList<>();

    /**
     * Starts the offline server (its newest package, of the given version, answered with packageStatus)
     * and the offline module.
     */
    private void startOffline(final String version, final int packageStatus) throws Exception {
        final byte[] pkg = zip();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        final String base = "http://127.0.0.1:" + server.getAddress().getPort();
        server.createContext("/", exchange -> {
            byte[] reply;
            if ("GET".equals(exchange.getRequestMethod())) {
                reply = packageStatus == 200 ? pkg : "not found".getBytes(StandardCharsets.UTF_8);
            } else {
                InputStream in = exchange.getRequestBody();
                String body = new String(readAll(in), StandardCharsets.UTF_8);
                JSONObject data;
                try {
                    Object answer = new JSONObject(body).has("h5Names")
                            ? new JSONObject().put("pageConfigs", new JSONArray())
                            : new JSONArray().put(new JSONObject().put("latest", true).put("offlinePkg", new JSONObject()
                            .put("guid", "g" + version).put("h5Name", "hitch").put("pkgVersion", version)
                            .put("pkgUrl", base + "/pkg/hitch-" + version + ".zip").put("pkgShasum", "sha" + version)));
                    data = new JSONObject().put("code", 0).put("msg", "ok").put("data", answer);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
                reply = data.toString().getBytes(StandardCharsets.UTF_8);
            }
            exchange.sendResponseHeaders("GET".equals(exchange.getRequestMethod()) ? packageStatus : 200, reply.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply);
            }
        });
        server.start();
        OfflineManager.init(RuntimeEnvironment.getApplication(), new OfflineConfig.Builder()
                .setAppId("rover").setEnabled(true).setServerUrl(base + "/offline/config")
                .setEventTracker((name, category, params) -> {
                    java.util.Map<String, String> event = new java.util.HashMap<>(params);
                    event.put("event", name);
                    events.add(event);
                }).build());
    }

    private List<?> update() throws Exception {
        final CountDownLatch done = new CountDownLatch(1);
        final List<?>[] updated = new List<?>[1];
        H5OfflineManager.getInstance().getUpdater().requestDownload(Collections.singletonList("hitch"), new OfflineUpdater.UpdateListener() {
            @Override
            public void onUpdated(List<RemoteOfflineInfo> updates) {
                updated[0] = updates;
                done.countDown();
            }

            @Override
            public void onError(Throwable throwable) {
                done.countDown();
            }
        });
        assertTrue(done.await(20, TimeUnit.SECONDS));
        return updated[0];
    }

    private boolean reported(String event) {
        for (java.util.Map<String, String> e : events) {
            if (event.equals(e.get("event"))) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void downloadsTheNewestPackageAndServesItsFiles() throws Exception {
        startOffline("2", 200);
        List<?> updated = update();
        assertNotNull(updated);
        assertEquals(1, updated.size());
        // the page's web view asks for a file of the package: it is served from the unpacked package
        ConfigCenterManager.init(RuntimeEnvironment.getApplication()); // as the start's DatabaseTask
        WebView webView = new WebView(RuntimeEnvironment.getApplication());
        WebViewInterceptor interceptor = new WebViewInterceptor(webView);
        interceptor.onPageStart(webView, "https://h5.test/hitch/index.html");
        WebResourceResponse response = interceptor.interceptRequest2(webView, "https://h5.test/hitch/app.js");
        assertNotNull(response);
        assertEquals("console.log('hitch')", new String(readAll(response.getData()), StandardCharsets.UTF_8));
        // after the page, its offline hits are reported
        interceptor.onPageFinish2(webView, "https://h5.test/hitch/index.html");
        long deadline = System.currentTimeMillis() + 6000;
        while (!reported(TrackParams.OFFLINE_RESOURCE_EVENT) && System.currentTimeMillis() < deadline) {
            Thread.sleep(50);
        }
        assertTrue(reported(TrackParams.OFFLINE_RESOURCE_EVENT));
    }

    @Test
    public void aPackageTheServerDoesNotHaveIsReportedAsAFailedDownload() throws Exception {
        final List<String> tracked = new java.util.concurrent.CopyOnWriteArrayList<>();
        UbtTracker.Reporter reporter = event -> tracked.add(event.getEventName());
        UbtTracker.getInstance().addReporter(reporter);
        try {
            startOffline("3", 404);
            update();
            assertTrue(tracked.contains(TrackParams.OFFLINE_DOWNLOAD_FAILED_EVENT));
            assertTrue(!tracked.contains(TrackParams.OFFLINE_DOWNLOAD_SUCCESS_EVENT));
        } finally {
            UbtTracker.getInstance().removeReporter(reporter);
        }
    }

    @Test
    public void aPackageThatFailsToDownloadIsNotReportedAsUpdated() throws Exception {
        startOffline("4", 404);
        assertTrue(update().isEmpty());
    }

    private static byte[] readAll(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toByteArray();
    }
}
