package com.mpaas.mriver.integration.audio;

import static org.junit.Assert.assertEquals;

import com.alibaba.ariver.app.AppNode;
import com.alibaba.ariver.app.PageNode;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeResponse;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.framework.LauncherApplicationAgent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ForeGroundAudioBridgeExtensionTest {
    private final List<JSONObject> json = new ArrayList<>();
    private final List<BridgeResponse> responses = new ArrayList<>();
    private final BridgeCallback callback = new BridgeCallback() {
        public void sendJSONResponse(JSONObject response) { json.add(response); }
        public void sendJSONResponse(JSONObject response, boolean keep) { json.add(response); }
        public void sendBridgeResponse(BridgeResponse response) { responses.add(response); }
    };
    private PageNode page;

    @Before
    public void setUp() {
        LauncherApplicationAgent.getInstance().getMicroApplicationContext().attach(RuntimeEnvironment.getApplication());
        AppNode app = new AppNode("2021000000000007", null, null);
        page = new PageNode(app, "pages/audio/index", null);
        app.addPage(page);
    }

    /** JS sets a player's volume and reads it back; a player with no source cannot play and answers an error. */
    @Test
    public void volumeIsKeptAndPlayWithoutSourceFails() {
        ForeGroundAudioBridgeExtension extension = new ForeGroundAudioBridgeExtension();
        JSONObject set = new JSONObject();
        set.put("audioPlayerID", "p1");
        JSONObject option = new JSONObject();
        option.put("volume", 0.5f);
        set.put("option", option);
        extension.setForegroundAudioOption("p1", null, set, page, callback);

        JSONObject get = new JSONObject();
        get.put("audioPlayerID", "p1");
        get.put("optionName", "volume");
        json.clear();
        extension.getForegroundAudioOption("p1", "volume", get, page, callback);
        assertEquals(0.5f, json.get(json.size() - 1).getFloatValue("volume"), 0.001f);

        JSONObject play = new JSONObject();
        play.put("audioPlayerID", "p1");
        json.clear();
        extension.playForegroundAudio("p1", play, page, callback);
        assertEquals(10007, json.get(0).getIntValue("errCode"));
    }

    /** Setting background play answers the JS call, so its promise settles. */
    @Test
    public void settingBackgroundPlayAnswersTheCall() {
        ForeGroundAudioBridgeExtension extension = new ForeGroundAudioBridgeExtension();
        JSONObject set = new JSONObject();
        set.put("audioPlayerID", "p2");
        JSONObject option = new JSONObject();
        option.put("supportBackgroundPlay", true);
        set.put("option", option);
        extension.setForegroundAudioOption("p2", null, set, page, callback);
        assertEquals(1, json.size());
        assertEquals(true, json.get(0).getBooleanValue("success"));
    }
}
