package com.cytavel.h5offline.track;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.net.Uri;
import android.webkit.WebView;

import com.cytavel.h5offline.OfflineConfig;
import com.cytavel.h5offline.OfflineManager;
import com.cytavel.h5offline.core.vo.OfflineResourceFactory;
import com.cytavel.h5offline.core.vo.ResourceLocator;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** H5 performance: after an offline page finishes, its hits and misses are reported once. */
@RunWith(RobolectricTestRunner.class)
public class WebViewTrackerTest {

    @Test
    public void reportsHitsAndMissesOfTheOfflinePage() throws Exception {
        final CountDownLatch reported = new CountDownLatch(1);
        final HashMap<String, String> event = new HashMap<>();
        OfflineManager.init(RuntimeEnvironment.getApplication(), new OfflineConfig.Builder()
                .setAppId("rover").setEnabled(true).setServerUrl("http://127.0.0.1:9/unused")
                .setEventTracker((name, category, params) -> {
                    event.putAll(params);
                    event.put("event", name);
                    reported.countDown();
                }).build());
        WebView webView = new WebView(RuntimeEnvironment.getApplication());
        ResourceLocator locator = ResourceLocator.create(OfflineResourceFactory.createDefault(new JSONObject()
                .put("id", "1").put("name", "hitch").put("version", "3").put("shasum", "abc")));
        WebViewTracker tracker = new WebViewTracker(webView);
        String url = "https://h5.test/hitch/index.html";

        tracker.onPageStart(webView, url, locator);
        tracker.onUriResolved(Uri.parse("https://h5.test/hitch/app.js"), null);
        tracker.onUriError(Uri.parse("https://h5.test/hitch/missing.css"));
        tracker.onPageFinish(webView, url, locator);

        assertTrue(reported.await(6, TimeUnit.SECONDS));
        assertEquals(TrackParams.OFFLINE_RESOURCE_EVENT, event.get("event"));
        assertEquals("hitch", event.get("name"));
        assertEquals("3", event.get("version"));
        assertEquals("1", event.get("hit_count"));
        assertEquals("1", event.get("not_hit_count"));
    }

    @Test
    public void aSecondPageReportsOnlyItsOwnHits() throws Exception {
        final CountDownLatch reported = new CountDownLatch(1);
        final HashMap<String, String> event = new HashMap<>();
        OfflineManager.init(RuntimeEnvironment.getApplication(), new OfflineConfig.Builder()
                .setAppId("rover").setEnabled(true).setServerUrl("http://127.0.0.1:9/unused")
                .setEventTracker((name, category, params) -> {
                    event.putAll(params);
                    reported.countDown();
                }).build());
        WebView webView = new WebView(RuntimeEnvironment.getApplication());
        ResourceLocator locator = ResourceLocator.create(OfflineResourceFactory.createDefault(new JSONObject()
                .put("id", "1").put("name", "hitch").put("version", "3").put("shasum", "abc")));
        WebViewTracker tracker = new WebViewTracker(webView);

        tracker.onPageStart(webView, "https://h5.test/hitch/index.html", locator);
        tracker.onUriResolved(Uri.parse("https://h5.test/hitch/app.js"), null);
        tracker.onUriResolved(Uri.parse("https://h5.test/hitch/vendor.js"), null);
        tracker.onPageFinish(webView, "https://h5.test/hitch/index.html", locator);
        tracker.onPageStart(webView, "https://h5.test/hitch/order.html", locator);
        tracker.onUriResolved(Uri.parse("https://h5.test/hitch/order.js"), null);
        tracker.onPageFinish(webView, "https://h5.test/hitch/order.html", locator);

        assertTrue(reported.await(6, TimeUnit.SECONDS));
        assertEquals("https://h5.test/hitch/order.html", event.get("url"));
        assertEquals("1", event.get("hit_count"));
        assertEquals("0", event.get("not_hit_count"));
    }
}
