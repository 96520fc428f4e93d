package com.cytavel.bifrost.jsbridge.hybrid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Environment;
import android.os.Looper;
import android.webkit.WebView;

import com.carykey.hybrid.annotation.HybridService;
import com.cytavel.platform.serviceloader.HLPlatformServiceLoader;
import com.dalbelio.hybrid.control.HybridControl;
import com.dalbelio.hybrid.host.HybridActivityHost;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

import standin.backend.GatewayBackend;

/** The H5 "ui" JS-API service: a page closes its web view; opening a URL without one is refused; setting the status bar is answered; a picked file is uploaded, a file of the app's own is not. */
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

    /** Calls the upload bridge as the page does and waits for its callback. */
    private static String upload(HybridControl control, WebView webView, File file, String server, String callbackId) throws Exception {
        String params = new JSONObject().put("path", file.getPath()).put("pictureType", "image/jpeg")
                .put("uploadServerUrl", server).toString();
        String answer = call(control, webView, "platformUploadFile", JSONObject.quote(params), callbackId);
        for (int i = 0; i < 200 && (answer == null || !answer.contains("\"callbackId\":\"" + callbackId + "\"")); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
            answer = shadowOf(webView).getLastLoadedUrl();
        }
        return answer;
    }

    private static File fileIn(File dir, String name) throws Exception {
        dir.mkdirs();
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{1, 2, 3});
        }
        return file;
    }

    @Test
    public void uploadsAPickedPictureButNoFileOfTheAppsOwn() throws Exception {
        HLPlatformServiceLoader.put(HybridService.class,
                "Lcom/carykey/hybrid/annotation/HybridService;@com/cytavel/bifrost/jsbridge/hybrid/HybridUIService",
                "{\"name\":\"ui\"}", HybridUIService.class);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WebView webView = new WebView(activity);
        HybridControl control = new HybridControl(activity, new HybridActivityHost(activity), webView);
        GatewayBackend server = new GatewayBackend("unusedStaticKey0", s -> s)
                .serve("/upload", c -> "{\"url\":\"https://cdn.example/p.jpg\"}").start();
        try {
            File picked = fileIn(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "p.jpg");
            String sent = upload(control, webView, picked, server.url() + "/upload", "cb1");
            assertTrue(sent, sent.contains("\"callbackId\":\"cb1\"") && sent.contains("\"code\":0"));
            assertEquals(1, server.calls().size());

            File own = fileIn(activity.getFilesDir(), "notes.jpg");
            String refused = upload(control, webView, own, server.url() + "/upload", "cb2");
            assertTrue(refused, refused.contains("\"callbackId\":\"cb2\"") && refused.contains("\"code\":-1"));
            assertEquals(1, server.calls().size());
        } finally {
            server.stop();
        }
    }
}
