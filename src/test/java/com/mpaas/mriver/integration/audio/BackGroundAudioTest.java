package com.mpaas.mriver.integration.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.alibaba.ariver.app.AppNode;
import com.alibaba.ariver.app.PageNode;
import com.alibaba.ariver.engine.api.bridge.BridgeDispatcher;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeResponse;
import com.alibaba.ariver.engine.api.bridge.model.ApiContext;
import com.alibaba.ariver.integration.RVInitializer;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.mpaas.mriver.base.setup.MRSetupComposer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

/**
 * Background audio: the page sets the song (registered JS-API of the container's manifest), it plays;
 * the notification's play/pause button (MusicService) pauses it, its close button stops it, and the
 * page reads each state.
 */
@RunWith(RobolectricTestRunner.class)
public class BackGroundAudioTest {
    private static final String SONG = "https://music.test/song.mp3";

    static class Answers implements BridgeCallback {
        final List<JSONObject> json = new ArrayList<>();

        public void sendJSONResponse(JSONObject response) { json.add(response); }
        public void sendJSONResponse(JSONObject response, boolean keep) { json.add(response); }
        public void sendBridgeResponse(BridgeResponse response) { json.add(response.get()); }
    }

    @After
    public void reset() {
        GlobalAudioPlayer.getInstance().stopAudio();
        MRSetupComposer.initialized = false;
        RVInitializer.reset();
    }

    private static void notificationButton(String action) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MusicService.class).putExtra("action", action);
        Robolectric.buildService(MusicService.class, intent).create().startCommand(0, 1);
    }

    private static JSONObject state(ApiContext context) {
        Answers answers = new Answers();
        BridgeDispatcher.dispatch(context, "getBackgroundAudioPlayerState", new JSONObject(), answers);
        return answers.json.get(0);
    }

    @Test
    public void pageStartsTheSongAndTheNotificationPausesAndStopsIt() {
        LauncherApplicationAgent.getInstance().getMicroApplicationContext().attach(RuntimeEnvironment.getApplication());
        MRSetupComposer.initialized = false;
        MRSetupComposer.current().setApplication(RuntimeEnvironment.getApplication()).init();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(SONG), new ShadowMediaPlayer.MediaInfo(180000, 0));
        AppNode app = new AppNode("2021000000000041", null, null);
        PageNode page = new PageNode(app, "pages/music/index", null);
        app.addPage(page);
        ApiContext context = new ApiContext(page, null);

        JSONObject option = new JSONObject();
        option.put("src", SONG);
        option.put("title", "Song");
        JSONObject params = new JSONObject();
        params.put("option", option);
        Answers answers = new Answers();
        BridgeDispatcher.dispatch(context, "setBackgroundAudioOption", params, answers);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(answers.json.get(0).getBooleanValue("success"));
        JSONObject playing = state(context);
        assertEquals(SONG, playing.getString("src"));
        assertEquals(1, playing.getIntValue("status"));
        assertEquals(180.0, playing.getDoubleValue("duration"), 0.001);

        notificationButton("music_play_pause");
        assertEquals(2, state(context).getIntValue("status"));

        notificationButton("music_close");
        assertEquals(0, state(context).getIntValue("status"));
    }
}
