package com.alibaba.ariver.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.alibaba.ariver.app.AppNode;
import com.alibaba.ariver.app.PageNode;
import com.alibaba.ariver.app.api.activity.StartClientBundle;
import com.alibaba.ariver.engine.api.RVEngine;
import com.alibaba.ariver.engine.api.Render;
import com.alibaba.ariver.engine.api.bridge.NativeBridge;
import com.alibaba.ariver.engine.api.bridge.model.LoadParams;
import com.alibaba.ariver.engine.api.bridge.model.NativeCallContext;
import com.alibaba.ariver.engine.api.bridge.model.ScrollChangedCallback;
import com.alibaba.ariver.engine.api.bridge.model.SendToNativeCallback;
import com.alibaba.ariver.engine.api.bridge.model.SendToRenderCallback;
import com.alibaba.ariver.kernel.api.extension.ExtensionManager;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVConfigService;
import com.alibaba.ariver.tools.core.DefaultRVToolsManagerImpl;
import com.alibaba.ariver.tools.core.RVToolsManager;
import com.alibaba.ariver.tools.core.RVToolsStartMode;
import com.alibaba.ariver.tools.core.jsapimonitor.JsApiPerformanceModel;
import com.alibaba.ariver.tools.core.jsapimonitor.RVToolsJsApiMonitor;
import com.alibaba.fastjson.JSONObject;
import com.mpaas.mriver.engine.MREngineImpl;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/** IDE tools started by another tool run offline and record the page's JS-API calls. */
@RunWith(RobolectricTestRunner.class)
public class RVToolsTest {

    /** An app on the container's engine; the engine's bridge answers each call with the call's own params. */
    static class EngineApp extends AppNode {
        final MREngineImpl engine;

        EngineApp(String appId, Bundle startParams) {
            super(appId, startParams, null);
            engine = new MREngineImpl("engine-" + appId, this);
            engine.setNativeBridge(new NativeBridge() {
                public void sendToNative(NativeCallContext context, SendToNativeCallback callback) {
                    callback.onCallback(context.getParams(), false);
                }
            });
        }

        @Override
        public RVEngine getEngineProxy() {
            return engine;
        }
    }

    static class PageRender implements Render {
        public void load(LoadParams params) { }
        public com.alibaba.ariver.app.api.Page getPage() { return null; }
        public View getView() { return null; }
        public Activity getActivity() { return null; }
        public int getScrollY() { return 0; }
        public void setScrollChangedCallback(ScrollChangedCallback callback) { }
        public void sendEvent(String event, JSONObject d, SendToRenderCallback callback) { }
    }

    @After
    public void reset() {
        if (RVTools.hasRun()) {
            RVProxy.get(RVToolsManager.class).uninstall();
        }
        RVTools.markRunStatus(false);
        RVToolsJsApiMonitor.getInstance().clearAll();
        ExtensionManager.global().clear();
        RVProxy.clear();
    }

    @Test
    public void offlineToolsRecordJsApiCalls() {
        RVProxy.set(RVConfigService.class, (RVConfigService) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{RVConfigService.class}, (proxy, method, args) ->
                        method.getName().equals("getConfigBoolean") ? "ta_rvtools_offline_mode".equals(args[0]) : args.length > 1 ? args[1] : null));
        RVProxy.set(RVToolsManager.class, new DefaultRVToolsManagerImpl());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Bundle startParams = new Bundle();
        startParams.putString("rvToolsChannel", "otherTools");
        startParams.putString("url", "https://2021000000000014.example/index.html#pages/index/index");
        EngineApp app = new EngineApp("2021000000000014", startParams);
        PageNode page = new PageNode(app, "https://2021000000000014.example/index.html#pages/index/index", null);
        page.setRender(new PageRender());
        app.addPage(page);
        StartClientBundle bundle = new StartClientBundle();
        bundle.appId = app.getAppId();
        bundle.startParams = startParams;
        bundle.sceneParams = new Bundle();

        NativeBridge original = app.engine.getBridge();
        RVTools.runIfNeeded(app, activity, bundle);
        assertTrue(RVTools.hasRun());
        assertEquals(RVToolsStartMode.OFFLINE, RVProxy.get(RVToolsManager.class).getStartMode());
        assertNotSame(original, app.engine.getBridge());

        JSONObject params = new JSONObject();
        params.put("key", "city");
        final List<JSONObject> answers = new ArrayList<>();
        NativeCallContext call = new NativeCallContext.Builder().id("7").name("getStorage").params(params).node(page).callMode("async").build();
        app.engine.getBridge().sendToNative(call, (result, keep) -> answers.add(result));

        assertEquals("city", answers.get(0).getString("key"));
        JsApiPerformanceModel model = RVToolsJsApiMonitor.getInstance().getJsApiPerformanceModel("pages/index/index", "7");
        assertEquals("getStorage", model.getJsApiName());

        RVProxy.get(RVToolsManager.class).uninstall();
        assertEquals(original, app.engine.getBridge());
        RVTools.markRunStatus(false);
        app.engine.destroy();
    }
}
