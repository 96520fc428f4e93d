package com.youku.playerservice.data.request.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.youku.playerservice.DefaultDataSourceProcessor;
import com.youku.playerservice.PlayVideoInfo;
import com.youku.playerservice.PlayerConfig;
import com.youku.playerservice.data.SdkVideoInfo;
import com.youku.playerservice.data.request.OnVideoRequestListener;
import com.youku.playerservice.error.VideoRequestError;
import com.youku.playerservice.statistics.PlayTimeTrack;
import com.youku.upsplayer.data.ConnectStat;
import com.youku.upsplayer.request.NetworkParameter;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** The stream data of a video: the UPS answer picks the stream of the asked quality, or its error reaches the player. */
@RunWith(RobolectricTestRunner.class)
public class UpsServiceTest {
    private MockWebServer server;
    private SdkVideoInfo success;
    private VideoRequestError failure;

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        server.start();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private void request(String body, int quality) throws Exception {
        server.enqueue(new MockResponse().setBody(body));
        String host = server.url("/").toString();
        PlayerConfig config = new PlayerConfig().setUpsDomainHost(host.substring(0, host.length() - 1));
        config.setUseAlipayUpsDTN(true);
        PlayVideoInfo info = new PlayVideoInfo().setVid("XMTA").setRequestQuality(quality);
        final CountDownLatch done = new CountDownLatch(1);
        new UpsService(RuntimeEnvironment.getApplication(), config, new PlayTimeTrack()).getVideoUrl(info, null,
                new NetworkParameter(), new SdkVideoInfo(info), new OnVideoRequestListener() {
                    public void onSuccess(SdkVideoInfo videoInfo) { success = videoInfo; done.countDown(); }
                    public void onFailed(VideoRequestError error) { failure = error; done.countDown(); }
                    public void onStat(ConnectStat stat) { }
                }, null);
        assertTrue(done.await(10, TimeUnit.SECONDS));
        assertTrue(server.takeRequest().getPath().startsWith("/ups/get.json?vid=XMTA"));
    }

    @Test
    public void picksTheStreamOfTheAskedQuality() throws Exception {
        request("{\"data\":{\"video\":{\"title\":\"T\",\"encodeid\":\"XMTA\",\"seconds\":12.5},\"stream\":["
                + "{\"stream_type\":\"mp4hd\",\"milliseconds_video\":12500,\"size\":200,\"segs\":[{\"fileid\":\"a\",\"total_milliseconds_video\":12500,\"cdn_url\":\"http://127.0.0.1/hd.mp4\"}]},"
                + "{\"stream_type\":\"flvhd\",\"milliseconds_video\":12500,\"size\":100,\"segs\":[{\"fileid\":\"b\",\"total_milliseconds_video\":12500,\"cdn_url\":\"http://127.0.0.1/sd.flv\",\"cdn_backup\":[\"http://127.0.0.2/sd.flv\"]}]}]}}",
                SdkVideoInfo.VideoQuality.VIDEO_QUALITY_SD);
        assertNull(failure);
        assertEquals("T", success.getTitle());
        assertEquals(12500, success.getDuration());
        assertEquals(SdkVideoInfo.VideoQuality.VIDEO_QUALITY_SD, success.getCurrentQuality());
        String m3u8 = new DefaultDataSourceProcessor().getUrl(success);
        assertTrue(m3u8, m3u8.contains("#EXTINF:12500 HD 2\nhttp://127.0.0.1/sd.flv;http://127.0.0.2/sd.flv&backup=1\n"));
    }

    @Test
    public void serverErrorReachesTheListener() throws Exception {
        request("{\"data\":{\"error\":{\"code\":-3001,\"note\":\"not found\"}}}", -1);
        assertNull(success);
        assertEquals(-3001, failure.getErrorCode());
        assertEquals("not found", failure.getErrorInfo());
    }

    @Test
    public void answerWithoutDataReachesTheListenerAsError() throws Exception {
        request("{}", -1);
        assertNull(success);
        assertEquals(28001, failure.getErrorCode());
    }
}
