package com.alipay.mobile.beehive.video.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;

import com.alipay.mobile.beehive.video.base.UIConfig;
import com.alipay.mobile.beehive.video.base.VideoConfig;
import com.alipay.mobile.beehive.video.listeners.DefaultBeeVideoPlayerListener;
import com.alipay.mobile.beehive.video.plugin.plugins.controls.StdToolbarPlugin;
import com.alipay.mobile.beehive.video.plugin.plugins.prompts.ErrorHintPlugin;
import com.alipay.mobile.beevideo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

/** A player view builds its plugins from the UI settings; play and pause reach the host and the toolbar. */
@RunWith(RobolectricTestRunner.class)
public class BeeVideoPlayerViewTest {
    @Test
    public void buildsPluginsAndReportsPlayAndPause() {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("/sdcard/bee.mp4"), new ShadowMediaPlayer.MediaInfo(10000, 0));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BeeVideoPlayerView view = new BeeVideoPlayerView(activity, 0);
        final List<String> seen = new ArrayList<>();
        view.setBeeVideoPlayerListener(new DefaultBeeVideoPlayerListener() {
            @Override public void playerPlaying() { seen.add("playing"); }
            @Override public void playerPaused() { seen.add("paused"); }
        });
        VideoConfig videoConfig = new VideoConfig();
        videoConfig.videoId = "/sdcard/bee.mp4";
        view.setPlayerConfig(videoConfig, new UIConfig());

        ViewGroup container = view.findViewById(R.id.fl_stream_play_content);
        List<Class<?>> plugins = new ArrayList<>();
        for (int i = 0; i < container.getChildCount(); i++) {
            plugins.add(container.getChildAt(i).getClass());
        }
        assertTrue(plugins.toString(), plugins.contains(StdToolbarPlugin.class) && plugins.contains(ErrorHintPlugin.class));

        view.play();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(view.isPlaying());
        view.showOrHideView("std_tool_bar", true, false, false);
        assertTrue(view.isControlShowing("std_tool_bar"));
        view.pause();
        assertTrue(view.isPaused());
        assertEquals("[playing, paused]", seen.toString());
        view.release();
    }
}
