package com.alipay.mobile.beehive.video.plugin.plugins.watermark;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.view.ViewGroup;

import com.alipay.mobile.beehive.video.base.UIConfig;
import com.alipay.mobile.beehive.video.base.VideoConfig;
import com.alipay.mobile.beehive.video.view.BeeVideoPlayerView;
import com.alipay.mobile.beevideo.R;
import com.sun.net.httpserver.HttpServer;
import com.youku.playerservice.data.SdkVideoInfo;
import com.youku.upsplayer.module.DisplayDTOS;
import com.youku.upsplayer.module.VideoInfo;
import com.youku.upsplayer.module.Watermark;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicInteger;

/** A picture watermark of a video is downloaded into the cache, and a failed download is tried again next time; a live stream's watermark is shrunk once. */
@RunWith(RobolectricTestRunner.class)
public class WaterMarkPluginTest {

    @Test
    public void aFailedDownloadIsTriedAgain() throws Exception {
        // a 1x1 PNG
        final byte[] png = Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==");
        final AtomicInteger asked = new AtomicInteger();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/mark.png", exchange -> {
            // the first answer is a server error, the next ones the picture
            if (asked.incrementAndGet() == 1) {
                exchange.sendResponseHeaders(500, -1);
            } else {
                exchange.sendResponseHeaders(200, png.length);
                exchange.getResponseBody().write(png);
            }
            exchange.close();
        });
        server.start();
        try {
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            WaterMarkPlugin plugin = playerPlugin(activity);

            Watermark mark = new Watermark();
            mark.rsType = 2;
            mark.rsUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/mark.png";
            mark.displayDTOS = new DisplayDTOS[]{new DisplayDTOS()};
            VideoInfo videoInfo = new VideoInfo();
            videoInfo.setWatermark(new Watermark[]{mark});
            SdkVideoInfo info = new SdkVideoInfo();
            info.setUPSVideoInfo(activity, videoInfo);
            File file = new File(activity.getExternalCacheDir().getPath() + "/alipay/pictures/", "mark.png");

            plugin.onGetVideoInfoSuccess(info);
            for (int i = 0; i < 100 && asked.get() < 1; i++) {
                Thread.sleep(50);
            }
            Thread.sleep(500);
            assertEquals(1, asked.get());

            // the same video again: the picture is fetched now
            plugin.onGetVideoInfoSuccess(info);
            for (int i = 0; i < 100 && file.length() < png.length; i++) {
                Thread.sleep(50);
            }
            Thread.sleep(200);
            assertEquals(2, asked.get());
            assertArrayEquals(png, Files.readAllBytes(file.toPath()));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void aLiveWatermarkIsShrunkOnlyOnce() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WaterMarkPlugin plugin = playerPlugin(activity);
        // a live stream whose only picture watermark is for landscape full screen, while the player is small
        Watermark mark = new Watermark();
        mark.rsType = 2;
        mark.displayMode = 1;
        mark.rsUrl = "http://127.0.0.1:1/live.png";
        DisplayDTOS display = new DisplayDTOS();
        display.width = 200;
        display.posX = 40;
        mark.displayDTOS = new DisplayDTOS[]{display};
        VideoInfo videoInfo = new VideoInfo();
        videoInfo.setWatermark(new Watermark[]{mark});
        SdkVideoInfo info = new SdkVideoInfo();
        info.setUPSVideoInfo(activity, videoInfo);
        info.setHLS(true);

        plugin.onGetVideoInfoSuccess(info);
        plugin.showControl(false, false);
        plugin.onRealVideoStart(info);

        assertEquals(70, display.width);
        assertEquals(14, display.posX);
    }

    private static WaterMarkPlugin playerPlugin(Activity activity) {
        BeeVideoPlayerView view = new BeeVideoPlayerView(activity, 0);
        VideoConfig videoConfig = new VideoConfig();
        videoConfig.videoId = "XMTA";
        UIConfig uiConfig = new UIConfig();
        uiConfig.needYoukuWaterMark = true;
        view.setPlayerConfig(videoConfig, uiConfig);
        ViewGroup container = view.findViewById(R.id.fl_stream_play_content);
        WaterMarkPlugin plugin = null;
        for (int i = 0; i < container.getChildCount(); i++) {
            if (container.getChildAt(i) instanceof WaterMarkPlugin) {
                plugin = (WaterMarkPlugin) container.getChildAt(i);
            }
        }
        assertNotNull(plugin);
        return plugin;
    }
}
