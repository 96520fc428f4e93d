package com.mpaas.mriver.integration.openauth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;

import com.alibaba.ariver.app.AppNode;
import com.alibaba.ariver.app.PageNode;
import com.alibaba.ariver.app.api.AppContext;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.app.api.ui.loading.SplashView;
import com.alibaba.ariver.app.api.ui.tabbar.TabBar;
import com.alibaba.ariver.engine.api.bridge.BridgeDispatcher;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeResponse;
import com.alibaba.ariver.engine.api.bridge.model.ApiContext;
import com.alibaba.ariver.integration.RVInitializer;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.permission.api.RVFlag;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mpaas.mriver.base.setup.MRSetupComposer;
import com.mpaas.mriver.integration.proxy.MRRemoteLogProxy;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * App-level JS-APIs the container's manifest registers: open-auth (the host's auth service grants a
 * scope, after which the user info may be read) and the remote log (to the host's log proxy, with
 * the page's details).
 */
@RunWith(RobolectricTestRunner.class)
public class OpenAuthAndRemoteLogTest {

    static class Answers implements BridgeCallback {
        final List<JSONObject> json = new ArrayList<>();

        public void sendJSONResponse(JSONObject response) { json.add(response); }
        public void sendJSONResponse(JSONObject response, boolean keep) { json.add(response); }
        public void sendBridgeResponse(BridgeResponse response) { json.add(response.get()); }
    }

    private AppNode app;
    private ApiContext context;

    @Before
    public void setUp() {
        MRSetupComposer.initialized = false;
        MRSetupComposer.current().setApplication(RuntimeEnvironment.getApplication()).init();
        final Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Bundle start = new Bundle();
        start.putString("appId", "2021000000000031");
        start.putBoolean("isTinyApp", true);
        start.putString("sessionId", "session-31");
        app = new AppNode("2021000000000031", start, new Bundle());
        app.bindContext(new AppContext() {
            public Context getContext() { return host; }
            public SplashView getSplashView() { return null; }
            public TabBar getTabBar() { return null; }
            public boolean moveToBackground() { return false; }
            public boolean moveToForeground(Context c, Bundle b) { return false; }
            public Class getStackBaseActivity() { return null; }
            public void setStackBaseActivity(Class c) { }
        });
        PageNode page = new PageNode(app, "pages/index/index", start);
        app.addPage(page);
        context = new ApiContext(page, host);
    }

    @After
    public void reset() {
        RVProxy.remove(RVOpenAuthProxy.class);
        RVFlag.setOpenAuthGrantFlag("session-31", false);
        RVProxy.remove(MRRemoteLogProxy.class);
        MRSetupComposer.initialized = false;
        RVInitializer.reset();
    }

    private static void await(Answers answers, int count) throws InterruptedException {
        for (int i = 0; i < 200 && answers.json.size() < count; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(count, answers.json.size());
    }

    @Test
    public void userInfoIsReadableOnceTheUserScopeIsGranted() throws Exception {
        RVProxy.set(RVOpenAuthProxy.class, new RVOpenAuthProxy() {
            public boolean appxRpc(JSONObject params, BridgeCallback callback) { return false; }

            public void auth(Context c, Page page, String sessionId, List<String> scopes, Map<String, Object> extInfo,
                             boolean showErrorTip, Bundle autoSign, IAuthCallback callback) {
                JSONObject result = new JSONObject();
                result.put("authCode", "code-for-" + scopes.get(0));
                callback.onSuccess(result);
            }

            public void getAuthAccountInfo(Context c, List<String> scopes, String sessionId, boolean showErrorTip,
                                           Page page, IAuthCallback callback) {
                JSONObject result = new JSONObject();
                result.put("nickName", "Lin");
                callback.onSuccess(result);
            }
        });
        Answers answers = new Answers();
        BridgeDispatcher.dispatch(context, "getAuthUserInfo", new JSONObject(), answers);
        await(answers, 1);
        assertEquals(10, answers.json.get(0).getIntValue("error"));

        JSONObject params = new JSONObject();
        params.put("scopeNicks", new JSONArray(Collections.singletonList("auth_user")));
        BridgeDispatcher.dispatch(context, "getAuthorize", params, answers);
        await(answers, 2);
        assertEquals("code-for-auth_user", answers.json.get(1).getString("authCode"));

        BridgeDispatcher.dispatch(context, "getAuthUserInfo", new JSONObject(), answers);
        await(answers, 3);
        assertEquals("Lin", answers.json.get(2).getString("nickName"));
    }

    @Test
    public void withoutAHostAuthServiceTheAuthCodeIsRefused() throws Exception {
        JSONObject params = new JSONObject();
        params.put("scopeNicks", new JSONArray(Collections.singletonList("auth_base")));
        Answers answers = new Answers();

        BridgeDispatcher.dispatch(context, "getAuthCode", params, answers);
        await(answers, 1);

        assertEquals(4, answers.json.get(0).getIntValue("error"));
        assertEquals("not authorised: no user is signed in to the host's auth service",
                answers.json.get(0).getString("errorMessage"));
    }

    @Test
    public void remoteLogReachesTheHostWithThePagesDetails() throws Exception {
        final List<Map<String, String>> logged = new ArrayList<>();
        RVProxy.set(MRRemoteLogProxy.class, (type, seedId, param4) -> logged.add(param4));
        JSONObject params = new JSONObject();
        params.put("seedId", "app.launch");
        params.put("type", "behavior");
        params.put("param4", "from=home");
        Answers answers = new Answers();

        BridgeDispatcher.dispatch(context, "remoteLog", params, answers);
        await(answers, 1);

        assertTrue(answers.json.get(0).getBooleanValue("success"));
        assertEquals("home", logged.get(0).get("from"));
        assertEquals("2021000000000031", logged.get(0).get("appId"));
        assertEquals("pages/index/index", logged.get(0).get("url"));
        assertTrue(app.getBooleanValue("miniappHasLaunched"));
    }
}
