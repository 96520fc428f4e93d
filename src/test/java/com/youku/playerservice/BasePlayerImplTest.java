package com.youku.playerservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alipay.player.util.OrangeConfigProxy;

import com.youku.playerservice.data.SdkVideoInfo;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Playing a video id: the stream data is asked for, then the first segment of the chosen stream plays. */
@RunWith(RobolectricTestRunner.class)
public class BasePlayerImplTest {
    @Test
    public void playVideoAsksForStreamsThenPlays() throws Exception {
        MockWebServer server = new MockWebServer();
        server.enqueue(new MockResponse().setBody("{\"data\":{\"video\":{\"title\":\"T\",\"encodeid\":\"XMTA\",\"seconds\":10},\"stream\":["
                + "{\"stream_type\":\"mp4hd\",\"milliseconds_video\":10000,\"segs\":[{\"fileid\":\"a\",\"total_milliseconds_video\":10000,\"cdn_url\":\"http://127.0.0.1/a.mp4\"}]}]}}"));
        server.start();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://127.0.0.1/a.mp4"), new ShadowMediaPlayer.MediaInfo(10000, 0));
        String host = server.url("/").toString();
        PlayerConfig config = new PlayerConfig().setUpsDomainHost(host.substring(0, host.length() - 1));
        BasePlayerImpl player = new BasePlayerImpl(RuntimeEnvironment.getApplication(), config);
        final List<String> events = new CopyOnWriteArrayList<>();
        final SdkVideoInfo[] info = new SdkVideoInfo[1];
        player.addPlayEventListener((PlayEventListener) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[]{PlayEventListener.class},
                (proxy, method, args) -> {
                    events.add(method.getName());
                    if ("onGetVideoInfoSuccess".equals(method.getName())) {
                        info[0] = (SdkVideoInfo) args[0];
                    }
                    return method.getReturnType() == boolean.class ? false : null;
                }));

        player.playVideo(new PlayVideoInfo().setVid("XMTA"));
        for (int i = 0; i < 100 && !events.contains("onRealVideoStart"); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        server.shutdown();
        assertEquals("T", info[0].getTitle());
        assertTrue(events.toString(), events.indexOf("onNewRequest") < events.indexOf("onGetVideoInfoSuccess"));
        assertTrue(events.toString(), events.indexOf("onGetVideoInfoSuccess") < events.indexOf("onPrepared"));
        assertTrue(events.toString(), events.contains("onRealVideoStart"));
    }

    private BasePlayerImpl playUntilStarted(final List<String> events) throws Exception {
        MockWebServer server = new MockWebServer();
        server.enqueue(new MockResponse().setBody("{\"data\":{\"video\":{\"title\":\"T\",\"encodeid\":\"XMTA\",\"seconds\":10},\"stream\":["
                + "{\"stream_type\":\"mp4hd\",\"milliseconds_video\":10000,\"segs\":[{\"fileid\":\"a\",\"total_milliseconds_video\":10000,\"cdn_url\":\"http://127.0.0.1/a.mp4\"}]}]}}"));
        server.start();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://127.0.0.1/a.mp4"), new ShadowMediaPlayer.MediaInfo(10000, 0));
        String host = server.url("/").toString();
        BasePlayerImpl player = new BasePlayerImpl(RuntimeEnvironment.getApplication(), new PlayerConfig().setUpsDomainHost(host.substring(0, host.length() - 1)));
        player.addPlayEventListener((PlayEventListener) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[]{PlayEventListener.class},
                (proxy, method, args) -> {
                    events.add(method.getName());
                    return method.getReturnType() == boolean.class ? false : null;
                }));
        player.playVideo(new PlayVideoInfo().setVid("XMTA"));
        for (int i = 0; i < 100 && !events.contains("onRealVideoStart"); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        server.shutdown();
        return player;
    }

    @Test
    public void videoStartsWithBucketsConfiguredAndNoDeviceId() throws Exception {
        List<String> events = new CopyOnWriteArrayList<>();
        OrangeConfigProxy.getInstance().setGetter((group, key, def) -> "enabled_user_buckets_v2".equals(key) ? "1,3" : def);
        try {
            playUntilStarted(events);
        } finally {
            OrangeConfigProxy.getInstance().setGetter(null);
        }
        assertTrue(events.toString(), events.contains("onRealVideoStart"));
    }

    @Test
    public void changingTheLanguageGoesOnFromTheSamePosition() throws Exception {
        List<String> events = new CopyOnWriteArrayList<>();
        BasePlayerImpl player = playUntilStarted(events);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        int position = player.getCurrentPosition();
        player.changeLanguage("yue", "Cantonese");
        assertTrue(position > 0);
        assertEquals(position, player.getVideoInfo().getStartTime());
    }
}
