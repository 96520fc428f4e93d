package com.alipay.mobile.beehive.video.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;

import com.alipay.android.phone.mobilecommon.multimedia.widget.SightVideoPlayView;
import com.alipay.mobile.beehive.video.listeners.IStateInfoListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

/** The sight player's states: no video id is an error; play, pause and a repeated pause report once each. */
@RunWith(RobolectricTestRunner.class)
public class SightVideoPlayControllerTest {
    static class Events implements IStateInfoListener {
        final List<String> seen = new ArrayList<>();
        public void onInited() { seen.add("inited"); }
        public void onPrepared(Bundle b) { seen.add("prepared"); }
        public void onPlaying() { seen.add("playing"); }
        public void onPaused() { seen.add("paused"); }
        public void onStopped() { seen.add("stopped"); }
        public void onReleased() { }
        public void onCompletion(Bundle b) { }
        public void onError(int what, String msg, Bundle b, boolean ups) { seen.add("error " + what + " " + msg); }
        public void onProgressUpdate(long p, long t) { }
        public void onSeekStart(long p) { }
        public void onSeekComplete(Bundle b) { }
        public void onBufferingStart() { }
        public void onBufferingUpdate(int p, Bundle b) { }
        public void onBufferingComplete(Bundle b) { }
        public void onRealVideoStart() { }
        public void onVideoSizeChanged(int w, int h, Bundle b) { }
        public void onVideoFileSizeChanged(long s) { }
        public boolean onInfo(int what, String extra, Bundle b) { return false; }
    }

    @Test
    public void statesGateTheListener() {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("/sdcard/v.mp4"), new ShadowMediaPlayer.MediaInfo(10000, 0));
        SightVideoPlayController controller = new SightVideoPlayController(new SightVideoPlayView(RuntimeEnvironment.getApplication()));
        Events events = new Events();
        controller.setVideoPlayerListener(events);

        VideoConfig config = new VideoConfig();
        controller.setVideoConfigure(config);
        assertEquals("error -1 Invalid videoId", events.seen.get(0));
        assertTrue(controller.isInError());

        config.videoId = "/sdcard/v.mp4";
        controller.setVideoConfigure(config);
        controller.startPlay();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(controller.isPlaying());
        controller.pausePlay();
        controller.pausePlay();
        assertEquals("[error -1 Invalid videoId, inited, playing, prepared, paused]", events.seen.toString());
    }
}
