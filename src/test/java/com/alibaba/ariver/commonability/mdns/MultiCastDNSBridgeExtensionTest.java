package com.alibaba.ariver.commonability.mdns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;
import android.view.View;

import com.alibaba.ariver.app.AppNode;
import com.alibaba.ariver.app.PageNode;
import com.alibaba.ariver.commonability.mdns.jsapi.DiscoveryBridgeResponses;
import com.alibaba.ariver.commonability.mdns.jsapi.MultiCastDNSBridgeExtension;
import com.alibaba.ariver.engine.api.Render;
import com.alibaba.ariver.engine.api.bridge.BridgeDispatcher;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeResponse;
import com.alibaba.ariver.engine.api.bridge.model.ApiContext;
import com.alibaba.ariver.engine.api.bridge.model.LoadParams;
import com.alibaba.ariver.engine.api.bridge.model.ScrollChangedCallback;
import com.alibaba.ariver.engine.api.bridge.model.SendToRenderCallback;
import com.alibaba.ariver.kernel.api.extension.ExtensionManager;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.utils.ProcessUtils;
import com.alibaba.fastjson.JSONObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNsdManager;

import java.util.ArrayList;
import java.util.List;

/** Local service discovery: one discovery at a time, found services reported to the page after resolving. */
@RunWith(RobolectricTestRunner.class)
public class MultiCastDNSBridgeExtensionTest {

    static class PageRender implements Render {
        final List<String> events = new ArrayList<>();
        final List<JSONObject> data = new ArrayList<>();
        final Activity activity;

        PageRender(Activity activity) { this.activity = activity; }

        public void load(LoadParams params) { }
        public com.alibaba.ariver.app.api.Page getPage() { return null; }
        public View getView() { return null; }
        public Activity getActivity() { return activity; }
        public int getScrollY() { return 0; }
        public void setScrollChangedCallback(ScrollChangedCallback callback) { }
        public void sendEvent(String event, JSONObject d, SendToRenderCallback callback) { events.add(event); data.add(d); }
    }

    static class Answers implements BridgeCallback {
        final List<BridgeResponse> responses = new ArrayList<>();

        public void sendJSONResponse(JSONObject response) { }
        public void sendJSONResponse(JSONObject response, boolean keep) { }
        public void sendBridgeResponse(BridgeResponse response) { responses.add(response); }
    }

    @After
    public void reset() {
        ExtensionManager.global().clear();
        RVProxy.clear();
        ProcessUtils.setContext(null);
    }

    private BridgeResponse call(ApiContext context, String action, JSONObject params) {
        Answers answers = new Answers();
        BridgeDispatcher.dispatch(context, action, params, answers);
        return answers.responses.get(0);
    }

    @Test
    public void discoveryStartsOnceAndReportsResolvedServices() {
        ProcessUtils.setContext(RuntimeEnvironment.getApplication());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AppNode app = new AppNode("2021000000000014", null, null);
        PageNode page = new PageNode(app, "pages/index/index", null);
        PageRender render = new PageRender(activity);
        page.setRender(render);
        app.addPage(page);
        ExtensionManager.global().registerExtension(new MultiCastDNSBridgeExtension());
        ApiContext context = new ApiContext(page, activity);

        assertSame(DiscoveryBridgeResponses.NO_START, call(context, "stopLocalServiceDiscovery", null));
        JSONObject params = new JSONObject();
        assertSame(BridgeResponse.INVALID_PARAM, call(context, "startLocalServiceDiscovery", params));
        params.put("serviceType", "_http._tcp.");
        assertSame(BridgeResponse.SUCCESS, call(context, "startLocalServiceDiscovery", params));
        assertSame(DiscoveryBridgeResponses.REJECT, call(context, "startLocalServiceDiscovery", params));

        ShadowNsdManager nsd = shadowOf((NsdManager) activity.getApplicationContext().getSystemService(Context.NSD_SERVICE));
        NsdManager.DiscoveryListener listener = nsd.getDiscoveryListeners("_http._tcp.").get(0);
        NsdServiceInfo found = new NsdServiceInfo();
        found.setServiceName("printer");
        found.setServiceType("_http._tcp.");
        listener.onServiceFound(found);
        found.setPort(631);
        nsd.getResolveListeners(found).get(0).onServiceResolved(found);
        listener.onServiceLost(found);

        assertEquals("localServiceFound", render.events.get(0));
        assertEquals(631, render.data.get(0).getJSONObject("data").getIntValue("port"));
        assertEquals("localServiceLost", render.events.get(1));
        assertEquals("printer", render.data.get(1).getJSONObject("data").getString("serviceName"));

        assertSame(BridgeResponse.SUCCESS, call(context, "stopLocalServiceDiscovery", null));
        assertSame(BridgeResponse.SUCCESS, call(context, "startLocalServiceDiscovery", params));
    }
}
