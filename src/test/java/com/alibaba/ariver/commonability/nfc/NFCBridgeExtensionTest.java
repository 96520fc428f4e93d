package com.alibaba.ariver.commonability.nfc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.IsoDep;
import android.os.Bundle;
import android.view.View;

import com.alibaba.ariver.app.AppNode;
import com.alibaba.ariver.app.PageNode;
import com.alibaba.ariver.app.api.point.activity.ActivityOnNewIntentPoint;
import com.alibaba.ariver.commonability.nfc.error.NfcErrorCode;
import com.alibaba.ariver.commonability.nfc.jsapi.NFCBridgeExtension;
import com.alibaba.ariver.engine.api.Render;
import com.alibaba.ariver.engine.api.bridge.BridgeDispatcher;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeResponse;
import com.alibaba.ariver.engine.api.bridge.model.ApiContext;
import com.alibaba.ariver.engine.api.bridge.model.LoadParams;
import com.alibaba.ariver.engine.api.bridge.model.ScrollChangedCallback;
import com.alibaba.ariver.engine.api.bridge.model.SendToRenderCallback;
import com.alibaba.ariver.kernel.api.extension.ExtensionManager;
import com.alibaba.ariver.kernel.api.extension.ExtensionPoint;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.executor.ExecutorType;
import com.alibaba.ariver.kernel.common.service.executor.RVExecutorService;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import com.hello.rover.ManifestPermissions;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNfcAdapter;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.ScheduledThreadPoolExecutor;

/** The NFC JS-APIs of a page, on Robolectric's NFC adapter and tag technologies. */
@RunWith(RobolectricTestRunner.class)
public class NFCBridgeExtensionTest {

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
        final List<Object> answers = new ArrayList<>();

        public void sendJSONResponse(JSONObject response) { answers.add(response); }
        public void sendJSONResponse(JSONObject response, boolean keep) { answers.add(response); }
        public void sendBridgeResponse(BridgeResponse response) { answers.add(response); }
    }

    private ApiContext context;

    @After
    public void reset() {
        ExtensionManager.global().clear();
        RVProxy.clear();
        ShadowNfcAdapter.reset();
    }

    private Object call(String action, JSONObject params) {
        Answers answers = new Answers();
        BridgeDispatcher.dispatch(context, action, params, answers);
        return answers.answers.get(0);
    }

    private static JSONObject tag(String tech) {
        JSONObject params = new JSONObject();
        params.put("instanceId", "tag1");
        params.put("tech", tech);
        return params;
    }

    @Test
    public void discoverConnectTransceiveAndWrite() {
        // every executor type runs the call at once, so answers are there when dispatch returns
        RVProxy.set(RVExecutorService.class, new RVExecutorService() {
            public Executor getExecutor(ExecutorType type) { return Runnable::run; }
            public ScheduledThreadPoolExecutor getScheduledExecutor() { return null; }
            public String getCurrentScheduleType() { return null; }
        });
        ShadowNfcAdapter.setNfcHardwareExists(true);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        ManifestPermissions.grant(Manifest.permission.NFC);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AppNode app = new AppNode("2021000000000014", null, null);
        PageNode page = new PageNode(app, "pages/card/index", null);
        PageRender render = new PageRender(activity);
        page.setRender(render);
        app.addPage(page);
        ExtensionManager.global().registerExtension(new NFCBridgeExtension());
        context = new ApiContext(page, activity);

        shadowOf(NfcAdapter.getDefaultAdapter(activity)).setEnabled(false);
        assertSame(NfcErrorCode.NOT_ENABLED, call("getNFCAdapter", null));
        shadowOf(NfcAdapter.getDefaultAdapter(activity)).setEnabled(true);
        assertSame(BridgeResponse.SUCCESS, call("getNFCAdapter", null));

        assertSame(BridgeResponse.SUCCESS, call("startNFCDiscovery", null));
        assertSame(NfcErrorCode.ALREADY_DISCOVERING, call("startNFCDiscovery", null));
        assertTrue(shadowOf(NfcAdapter.getDefaultAdapter(activity)).getTechLists().length > 0);
        assertSame(NfcErrorCode.NO_TAG, call("getNFCTag", tag("ISO-DEP")));

        // an ISO-DEP card comes to the activity as a new intent
        Tag card = ReflectionHelpers.callStaticMethod(Tag.class, "createMockTag",
                ClassParameter.from(byte[].class, new byte[]{1, 2, 3, 4}),
                ClassParameter.from(int[].class, new int[]{3}),
                ClassParameter.from(Bundle[].class, new Bundle[]{new Bundle()}),
                ClassParameter.from(long.class, 0L));
        Intent intent = new Intent(NfcAdapter.ACTION_TECH_DISCOVERED).putExtra(NfcAdapter.EXTRA_TAG, card);
        ExtensionPoint.as(ActivityOnNewIntentPoint.class).node(app).create().onNewIntent(app, activity, intent);
        assertEquals("NFCDiscovered", render.events.get(0));
        assertArrayEquals(new Object[]{"ISO-DEP"}, render.data.get(0).getJSONObject("data").getJSONArray("techs").toArray());

        assertSame(NfcErrorCode.UNSUPPORTED_TECH, call("getNFCTag", tag("FeliCa")));
        assertSame(BridgeResponse.SUCCESS, call("getNFCTag", tag("ISO-DEP")));
        JSONObject apdu = tag("ISO-DEP");
        apdu.put("data", new JSONArray(java.util.Arrays.<Object>asList(0, -92, 4, 0)));
        assertSame(NfcErrorCode.NOT_CONNECTED, call("transceiveNFC", apdu));
        assertSame(BridgeResponse.SUCCESS, call("connectNFC", tag("ISO-DEP")));
        assertSame(NfcErrorCode.ALREADY_CONNECTED, call("connectNFC", tag("ISO-DEP")));
        // the card reached through Robolectric's IsoDep gives no answer: an I/O failure, not a crash
        assertSame(NfcErrorCode.IO_FAILED, call("transceiveNFC", apdu));

        // an ISO-DEP card holds no NDEF message to write
        JSONObject write = tag("ISO-DEP");
        write.put("texts", new JSONArray(java.util.Arrays.<Object>asList("hello")));
        assertSame(NfcErrorCode.UNSUPPORTED_TECH, call("writeNdefMessage", write));
        assertSame(BridgeResponse.SUCCESS, call("closeNFC", tag("ISO-DEP")));
        // a delivered tag ends the discovery
        assertSame(NfcErrorCode.NOT_DISCOVERING, call("stopNFCDiscovery", null));
    }
}
