package com.mpaas.mriver.integration;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.alibaba.ariver.app.AppNode;
import com.alibaba.ariver.app.PageNode;
import com.alibaba.ariver.app.api.point.app.BackKeyDownPoint;
import com.alibaba.ariver.app.api.point.page.BackPressedPoint;
import com.alibaba.ariver.commonability.mdns.jsapi.DiscoveryBridgeResponses;
import com.alibaba.ariver.engine.api.bridge.BridgeDispatcher;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeResponse;
import com.alibaba.ariver.engine.api.bridge.model.ApiContext;
import com.alibaba.ariver.integration.RVInitializer;
import com.alibaba.ariver.kernel.api.extension.ExtensionPoint;
import com.alibaba.fastjson.JSONObject;
import com.mpaas.mriver.base.setup.MRSetupComposer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The engine's start applies the manifests: the engine's own JS-APIs and the player's back interceptor are reached. */
@RunWith(RobolectricTestRunner.class)
public class MriverManifestTest {

    static class Answers implements BridgeCallback {
        final List<BridgeResponse> responses = new ArrayList<>();

        public void sendJSONResponse(JSONObject response) { }
        public void sendJSONResponse(JSONObject response, boolean keep) { }
        public void sendBridgeResponse(BridgeResponse response) { responses.add(response); }
    }

    @After
    public void reset() {
        MRSetupComposer.initialized = false;
        RVInitializer.reset();
    }

    @Test
    public void engineStartRegistersCommonAbilitiesAndBackInterceptor() {
        MRSetupComposer.current().setApplication(RuntimeEnvironment.getApplication()).init();
        AppNode app = new AppNode("2021000000000015", null, null);
        PageNode page = new PageNode(app, "pages/index/index", null);
        app.addPage(page);
        ApiContext context = new ApiContext(page, null);

        Answers answers = new Answers();
        assertTrue(BridgeDispatcher.dispatch(context, "stopLocalServiceDiscovery", null, answers));
        assertSame(DiscoveryBridgeResponses.NO_START, answers.responses.get(0));
        assertTrue(RVInitializer.getRegisteredActions().contains("calculateRoute"));

        // no player open: the back key is not intercepted and the back press closes the page
        assertFalse(ExtensionPoint.as(BackKeyDownPoint.class).node(app).defaultValue(false).create().intercept(app));
        ExtensionPoint.as(BackPressedPoint.class).node(page).create().handleBackPressed(page);
        assertTrue(page.isExited());
    }
}
