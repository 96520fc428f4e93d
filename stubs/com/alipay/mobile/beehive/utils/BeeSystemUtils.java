// Stand-in for the beehive system-UI helpers (com.alipay.mobile.beehive.utils.BeeSystemUtils), which no registry serves.
package com.alipay.mobile.beehive.utils;

import android.app.Activity;
import android.view.View;

/**
 * The screen around a playing video: bars hidden for full screen, the screen kept on while playing,
 * and drags that change the window's brightness or the music volume (both answered in percent).
 */
public class BeeSystemUtils {
    private final Activity mActivity;

    public BeeSystemUtils(Activity activity) {
        mActivity = activity;
    }

    /** Moves the window's brightness by delta (pixels of drag, 1% each); answers the new percent. */
    public int adjustBrightness(int delta) {
        android.view.WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
        float current = lp.screenBrightness < 0 ? 0.5f : lp.screenBrightness;
        int percent = Math.max(0, Math.min(100, Math.round(current * 100) + delta));
        lp.screenBrightness = percent / 100f;
        mActivity.getWindow().setAttributes(lp);
        return percent;
    }

    /** Moves the music volume by delta (1% of its range each); answers the new percent. */
    public int adjustVolume(int delta) {
        android.media.AudioManager am = (android.media.AudioManager) mActivity.getSystemService(android.content.Context.AUDIO_SERVICE);
        int max = am.getStreamMaxVolume(android.media.AudioManager.STREAM_MUSIC);
        if (max <= 0) {
            return 0;
        }
        int percent = am.getStreamVolume(android.media.AudioManager.STREAM_MUSIC) * 100 / max;
        percent = Math.max(0, Math.min(100, percent + delta));
        am.setStreamVolume(android.media.AudioManager.STREAM_MUSIC, percent * max / 100, 0);
        return percent;
    }

    public void onPlayStarted() {
        mActivity.getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    public void onPlayStopped() {
        mActivity.getWindow().clearFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    public static void hideSystemUI(Activity activity) {
        if (activity == null) {
            return;
        }
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    public static void hideStatusAndNavigationBar(Activity activity) {
        hideSystemUI(activity);
    }
}
