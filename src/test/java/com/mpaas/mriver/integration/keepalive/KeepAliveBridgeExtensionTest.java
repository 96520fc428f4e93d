package com.mpaas.mriver.integration.keepalive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;

import com.alibaba.ariver.app.AppNode;
import com.alibaba.ariver.app.PageNode;
import com.alibaba.ariver.engine.api.bridge.BridgeDispatcher;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeResponse;
import com.alibaba.ariver.engine.api.bridge.model.ApiContext;
import com.alibaba.ariver.kernel.api.extension.ExtensionManager;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.fastjson.JSONObject;
import com.mpaas.mriver.api.engine.MriverEngine;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class KeepAliveBridgeExtensionTest {

    @After
    public void reset() {
        ExtensionManager.global().clear();
        RVProxy.clear();
    }

    /** An app started with keep-alive turns it off for itself through the skipKeepAlive JS-API. */
    @Test
    public void skipKeepAliveTurnsKeepAliveOffForTheApp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Bundle startParams = new Bundle();
        startParams.putString(MRKeepAliveUtil.ENABLE_KEEP_ALIVE, "YES");
        AppNode app = new AppNode("2021000000000003", startParams, null);
        PageNode page = new PageNode(app, "pages/index/index", null);
        app.addPage(page);
        MriverEngine.registerBridge(KeepAliveBridgeExtension.class);
        assertTrue(MRKeepAliveUtil.enableKeepAlive(app.getStartParams()));

        final List<BridgeResponse> answers = new ArrayList<>();
        BridgeDispatcher.dispatch(new ApiContext(page, activity), "skipKeepAlive", new JSONObject(), new BridgeCallback() {
            public void sendJSONResponse(JSONObject response) { }
            public void sendJSONResponse(JSONObject response, boolean keep) { }
            public void sendBridgeResponse(BridgeResponse response) { answers.add(response); }
        });

        assertEquals(BridgeResponse.SUCCESS, answers.get(0));
        assertFalse(MRKeepAliveUtil.enableKeepAlive(app.getStartParams()));
    }
}
