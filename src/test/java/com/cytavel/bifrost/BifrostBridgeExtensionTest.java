package com.cytavel.bifrost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.view.View;
import android.webkit.ValueCallback;

import com.alibaba.ariver.app.AppNode;
import com.alibaba.ariver.app.PageNode;
import com.alibaba.ariver.engine.api.bridge.BridgeDispatcher;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeResponse;
import com.alibaba.ariver.engine.api.bridge.model.ApiContext;
import com.alibaba.ariver.engine.api.bridge.model.LoadParams;
import com.alibaba.ariver.engine.api.bridge.model.ScrollChangedCallback;
import com.alibaba.ariver.engine.api.bridge.model.SendToRenderCallback;
import com.alibaba.ariver.kernel.api.extension.ExtensionManager;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.fastjson.JSONObject;
import com.mpaas.mriver.engine.MRRender;
import com.mpaas.mriver.engine.android.AndroidWebView;
import com.mpaas.mriver.nebula.api.webview.APWebView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BifrostBridgeExtensionTest {

    /** A page's web view that keeps the scripts run in it. */
    static class PageWebView extends AndroidWebView {
        final List<String> scripts = new ArrayList<>();

        PageWebView(Activity activity) { super(activity); }

        @Override
        public void evaluateJavascript(String script, ValueCallback<String> callback) { scripts.add(script); }
    }

    static class PageRender extends MRRender {
        final PageWebView webView;
        final Activity activity;

        PageRender(Activity activity) { super(null, activity, null, null); this.activity = activity; webView = new PageWebView(activity); }

        public APWebView getWebView() { return webView; }
        public void load(LoadParams params) { }
        public View getView() { return null; }
        public Activity getActivity() { return activity; }
        public int getScrollY() { return 0; }
        public void setScrollChangedCallback(ScrollChangedCallback callback) { }
        public void sendEvent(String event, JSONObject data, SendToRenderCallback callback) { }
    }

    static class Answers implements BridgeCallback {
        final List<JSONObject> json = new ArrayList<>();
        final List<BridgeResponse> responses = new ArrayList<>();

        public void sendJSONResponse(JSONObject response) { json.add(response); }
        public void sendJSONResponse(JSONObject response, boolean keep) { json.add(response); }
        public void sendBridgeResponse(BridgeResponse response) { responses.add(response); }
    }

    @After
    public void reset() {
        ExtensionManager.global().getExtensionRegistry().clear();
        ExtensionManager.global().clear();
        RVProxy.clear();
    }

    /** A page's "bifrost" call reaches the plugin registered under its module, which answers it. */
    @Test
    public void bifrostCallRunsTheModulesPlugin() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AppNode app = new AppNode("2021000000000001", null, null);
        PageNode page = new PageNode(app, "pages/live/index", null);
        PageRender render = new PageRender(activity);
        page.setRender(render);
        app.addPage(page);
        BifrostBridgeExtension.Companion.registerBridge();

        JSONObject params = new JSONObject();
        params.put("module", "live-player");
        params.put("videoId", "v1");
        params.put("fullscreen", true);
        Answers answers = new Answers();
        assertTrue(BridgeDispatcher.dispatch(new ApiContext(page, activity), "bifrost", params, answers));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, answers.json.size());
        assertEquals(Boolean.TRUE, answers.json.get(0).getBoolean("success"));
        assertEquals(1, render.webView.scripts.size());
        assertTrue(render.webView.scripts.get(0).contains("document.getElementById(\"v1\").style.height=\"360px\""));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());

        Answers unknown = new Answers();
        BridgeDispatcher.dispatch(new ApiContext(page, activity), "noSuchApi", params, unknown);
        assertEquals(BridgeResponse.NOT_FOUND, unknown.responses.get(0));
    }

    /** A "bifrost" call from a page that has no activity is answered with an error. */
    @Test
    public void bifrostCallWithoutActivityIsAnswered() {
        AppNode app = new AppNode("2021000000000001", null, null);
        PageNode page = new PageNode(app, "pages/live/index", null);
        app.addPage(page);
        BifrostBridgeExtension.Companion.registerBridge();

        JSONObject params = new JSONObject();
        params.put("module", "live-player");
        Answers answers = new Answers();
        BridgeDispatcher.dispatch(new ApiContext(page, null), "bifrost", params, answers);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(0, answers.json.size());
        assertEquals(Collections.singletonList(BridgeResponse.UNKNOWN_ERROR), answers.responses);
    }
}
