package com.mpaas.mriver.jsapi.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.alibaba.ariver.app.AppNode;
import com.alibaba.ariver.app.PageNode;
import com.alibaba.ariver.engine.api.bridge.BridgeDispatcher;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeResponse;
import com.alibaba.ariver.engine.api.bridge.model.ApiContext;
import com.alibaba.ariver.integration.RVInitializer;
import com.alibaba.fastjson.JSONObject;
import com.mpaas.mriver.base.setup.MRSetupComposer;
import com.mpaas.mriver.jsapi.R;
import com.mpaas.mriver.jsapi.location.view.H5ChooseLocationActivity;
import com.mpaas.mriver.jsapi.map.H5MapActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * openLocation and chooseLocation, registered by the container's manifest: a place without a name is refused,
 * a full one opens the map screen; choosing a place opens the picker, and leaving it answers a cancel.
 */
@RunWith(RobolectricTestRunner.class)
public class LocationBridgeExtensionTest {

    static class Answers implements BridgeCallback {
        final List<JSONObject> json = new ArrayList<>();

        public void sendJSONResponse(JSONObject response) { json.add(response); }
        public void sendJSONResponse(JSONObject response, boolean keep) { json.add(response); }
        public void sendBridgeResponse(BridgeResponse response) { json.add(response.get()); }
    }

    @After
    public void reset() {
        MRSetupComposer.initialized = false;
        RVInitializer.reset();
    }

    @Test
    public void openLocationOpensTheMapScreen() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        MRSetupComposer.initialized = false;
        MRSetupComposer.current().setApplication(application).init();
        AppNode app = new AppNode("2021000000000017", null, null);
        PageNode page = new PageNode(app, "pages/index/index", null);
        app.addPage(page);
        ApiContext context = new ApiContext(page, null);

        JSONObject params = new JSONObject();
        params.put("latitude", 30.27);
        params.put("longitude", 120.15);
        params.put("address", "1 Lake Road");
        Answers refused = new Answers();
        BridgeDispatcher.dispatch(context, "openLocation", params, refused);
        assertEquals(2, refused.json.get(0).getIntValue("error"));
        assertNull(shadowOf(application).getNextStartedActivity());

        params.put("name", "West Lake");
        Answers answers = new Answers();
        BridgeDispatcher.dispatch(context, "openLocation", params, answers);
        assertTrue(answers.json.get(0).getBooleanValue("success"));
        Intent started = shadowOf(application).getNextStartedActivity();
        assertEquals(H5MapActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("West Lake", started.getStringExtra("name"));
        assertEquals(30.27, started.getDoubleExtra("latitude", 0), 1e-9);
        H5MapActivity map = Robolectric.buildActivity(H5MapActivity.class, started).setup().get();
        assertNotNull(map.findViewById(R.id.container));
    }

    @Test
    public void chooseLocationOpensThePickerAndBackCancels() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        MRSetupComposer.initialized = false;
        MRSetupComposer.current().setApplication(application).init();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        AppNode app = new AppNode("2021000000000017", null, null);
        PageNode page = new PageNode(app, "pages/index/index", null);
        app.addPage(page);

        Answers answers = new Answers();
        BridgeDispatcher.dispatch(new ApiContext(page, host), "beehiveGetPOI", new JSONObject(), answers);
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(H5ChooseLocationActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(answers.json.isEmpty());

        H5ChooseLocationActivity picker = Robolectric.buildActivity(H5ChooseLocationActivity.class, started).setup().get();
        assertNotNull(picker.findViewById(R.id.pois));
        picker.onBackPressed();
        assertEquals(11, answers.json.get(0).getIntValue("error"));
    }
}
