package com.cytavel.bifrost.jsbridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;

import com.alibaba.ariver.app.AppNode;
import com.alibaba.ariver.app.PageNode;
import com.alibaba.ariver.engine.api.bridge.BridgeDispatcher;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeResponse;
import com.alibaba.ariver.engine.api.bridge.model.ApiContext;
import com.alibaba.ariver.kernel.api.extension.ExtensionManager;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.fastjson.JSONObject;
import com.cytavel.bifrost.BifrostBridgeExtension;
import com.mpaas.mriver.base.proxy.ApiPermissionConfigManagerProxy;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The app's "bifrost" JS-API: tiny-app plugins by type (BiFrostPlugins) and the permission module. */
@RunWith(RobolectricTestRunner.class)
public class BiFrostPluginsTest {
    private static final String APP_ID = "2021000000000016";
    private Activity activity;
    private ApiContext context;

    static class Answers implements BridgeCallback {
        final List<JSONObject> json = new ArrayList<>();

        public void sendJSONResponse(JSONObject response) { json.add(response); }
        public void sendJSONResponse(JSONObject response, boolean keep) { json.add(response); }
        public void sendBridgeResponse(BridgeResponse response) { }
    }

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        AppNode app = new AppNode(APP_ID, null, null);
        PageNode page = new PageNode(app, "pages/index/index", null);
        app.addPage(page);
        context = new ApiContext(page, activity);
        ExtensionManager.global().getExtensionRegistry().clear();
        BifrostBridgeExtension.Companion.registerBridge();
    }

    @After
    public void reset() {
        ExtensionManager.global().getExtensionRegistry().clear();
        ExtensionManager.global().clear();
        RVProxy.clear();
    }

    private JSONObject call(JSONObject params) {
        Answers answers = new Answers();
        assertTrue(BridgeDispatcher.dispatch(context, "bifrost", params, answers));
        assertEquals(1, answers.json.size());
        return answers.json.get(0);
    }

    @Test
    public void typeReachesTheAppsTinyPlugin() {
        JSONObject params = new JSONObject();
        params.put("type", "getEnvironment");
        JSONObject answer = call(params);
        assertEquals(Boolean.TRUE, answer.getBoolean("success"));
        assertTrue(answer.containsKey("environment"));
    }

    @Test
    public void storageAnswersAnActionItDoesNotHandle() {
        JSONObject params = new JSONObject();
        params.put("type", "storage");
        params.put("action", "getAll");
        assertFalse(call(params).getBooleanValue("success"));
    }

    @Test
    public void permissionCheckAndGrantRecordTheScope() {
        JSONObject params = new JSONObject();
        params.put("module", "bifrostPermission");
        params.put("method", "checkPermission");
        params.put("scope", "nearby");
        assertFalse(call(params).getBooleanValue("success"));

        params.put("scope", "camera");
        JSONObject denied = call(params);
        assertTrue(denied.getBooleanValue("success"));
        assertFalse(denied.getBooleanValue("hasPermission"));

        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        params.put("request", true);
        assertTrue(call(params).getBooleanValue("hasPermission"));
        assertTrue(RVProxy.get(ApiPermissionConfigManagerProxy.class).getPermissionState(APP_ID, "scope.camera"));
    }
}
