package com.cytavel.bifrost.jsbridge.hybrid;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.webkit.WebView;

import com.carykey.hybrid.annotation.HybridService;
import com.cytavel.platform.serviceloader.HLPlatformServiceLoader;
import com.dalbelio.hybrid.control.HybridControl;
import com.dalbelio.hybrid.host.HybridActivityHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The H5 "ui" JS-API service: a page closes its web view; opening a URL without one is refused; setting the status bar is answered. */
@RunWith(RobolectricTestRunner.class)
public class HybridUIServiceTest {

    private static String call(HybridControl control, WebView webView, String method, String params, String callbackId) {
        control.callNative("{\"classMap\":\"ui\",\"method\":\"" + method + "\",\"params\":" + params
                + ",\"callbackId\":\"" + callbackId + "\"}");
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(webView).getLastLoadedUrl();
    }

    @Test
    public void closesTheWebViewAndRefusesAnEmptyUrl() {
        // the registration the generated HLPlatformServiceInit makes for this service
        HLPlatformServiceLoader.put(HybridService.class,
                "Lcom/carykey/hybrid/annotation/HybridService;@com/cytavel/bifrost/jsbridge/hybrid/HybridUIService",
                "{\"name\":\"ui\"}", HybridUIService.class);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WebView webView = new WebView(activity);
        HybridControl control = new HybridControl(activity, new HybridActivityHost(activity), webView);

        String refused = call(control, webView, "platformOpenUrl", "\"{\\\"jumpUrl\\\":\\\"\\\"}\"", "cb1");
        assertTrue(refused, refused.contains("\"callbackId\":\"cb1\"") && refused.contains("\"code\":-1"));

        String closed = call(control, webView, "platformCloseWebView", "\"{}\"", "cb2");
        assertTrue(closed, closed.contains("\"callbackId\":\"cb2\"") && closed.contains("\"code\":0"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void setStatusBarAnswersThePage() {
        HLPlatformServiceLoader.put(HybridService.class,
                "Lcom/carykey/hybrid/annotation/HybridService;@com/cytavel/bifrost/jsbridge/hybrid/HybridUIService",
                "{\"name\":\"ui\"}", HybridUIService.class);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WebView webView = new WebView(activity);
        HybridControl control = new HybridControl(activity, new HybridActivityHost(activity), webView);

        String answered = call(control, webView, "platformSetStatusBar", "\"{\\\"colorCode\\\":\\\"#ffffff\\\"}\"", "cb1");
        assertTrue(answered, answered != null && answered.contains("\"callbackId\":\"cb1\"") && answered.contains("\"code\":0"));
    }
}
