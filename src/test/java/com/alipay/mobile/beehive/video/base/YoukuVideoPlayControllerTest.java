package com.alipay.mobile.beehive.video.base;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.beehive.video.base.view.YoukuVideoPlayView;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.concurrent.TimeUnit;

/** The youku player view with a video id: its stream data is asked of the UPS host set in the config, then it plays. */
@RunWith(RobolectricTestRunner.class)
public class YoukuVideoPlayControllerTest {
    @Test
    public void videoIdPlaysThroughTheUpsHostGiven() throws Exception {
        MockWebServer server = new MockWebServer();
        server.enqueue(new MockResponse().setBody("{\"data\":{\"video\":{\"title\":\"T\",\"encodeid\":\"XMTA\",\"seconds\":10},\"stream\":["
                + "{\"stream_type\":\"mp4hd\",\"milliseconds_video\":10000,\"segs\":[{\"fileid\":\"a\",\"total_milliseconds_video\":10000,\"cdn_url\":\"http://127.0.0.1/a.mp4\"}]}]}}"));
        server.start();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://127.0.0.1/a.mp4"), new ShadowMediaPlayer.MediaInfo(10000, 0));
        String host = server.url("/").toString();
        YoukuVideoPlayController controller = new YoukuVideoPlayController(new YoukuVideoPlayView(RuntimeEnvironment.getApplication()));
        SightVideoPlayControllerTest.Events events = new SightVideoPlayControllerTest.Events();
        controller.setVideoPlayerListener(events);

        VideoConfig config = new VideoConfig();
        config.videoId = "XMTA";
        config.extraInfo = new JSONObject();
        config.extraInfo.put("upsUrl", host.substring(0, host.length() - 1));
        config.extraInfo.put("upsIP", server.getHostName() + ":" + server.getPort());
        controller.setVideoConfigure(config);
        controller.startPlay();
        for (int i = 0; i < 100 && !events.seen.contains("prepared"); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        RecordedRequest request = server.takeRequest(1, TimeUnit.SECONDS);
        server.shutdown();
        assertTrue(request.getPath(), request.getPath().contains("vid=XMTA"));
        assertTrue(events.seen.toString(), events.seen.contains("prepared"));
        assertTrue(events.seen.toString(), events.seen.indexOf("playing") < events.seen.indexOf("prepared"));
        assertTrue(controller.isPlaying());
    }
}
