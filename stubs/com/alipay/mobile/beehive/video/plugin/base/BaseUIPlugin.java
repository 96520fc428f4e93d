// Stand-in for the beehive video player's plugin base (com.alipay.mobile.beehive.video.plugin.base), which no registry serves.
package com.alipay.mobile.beehive.video.plugin.base;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;

import com.alipay.mobile.beehive.utils.event.BeeEventBus;
import com.alipay.mobile.beehive.utils.event.PlayerEvent;
import com.alipay.mobile.beehive.video.listeners.BeeVideoPlayerListener;
import com.alipay.mobile.beehive.video.statistics.VideoReportEvent;
import com.alipay.mobile.beehive.video.view.BeeVideoPlayerView;

/**
 * A control view over the player: keeps the player, its listener and report, the play/mute/seek
 * state the player feeds it, and hides itself a few seconds after a show that asked to auto-hide.
 */
public abstract class BaseUIPlugin extends LazyLoadView implements IPlayerPlugin, BeeEventBus.IEventListener {
    private static final long AUTO_HIDE_DELAY_MS = 3000;

    protected BeeVideoPlayerView mPlayer;
    protected BeeVideoPlayerListener mPlayerListener;
    protected VideoReportEvent mReportEvent;
    protected IPlayerPlugin.BaseOperListener mOperListener;
    protected IPlayerPlugin.ISeekOperListener mSeekListener;
    protected Bundle mBundle;
    protected boolean mAutoHide;
    protected boolean mIsPlaying;
    protected boolean mIsMute;
    protected boolean mIsSeeking;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mHideRunnable = new Runnable() {
        @Override
        public void run() {
            hideControl(true);
        }
    };

    public BaseUIPlugin(Context context) {
        super(context);
    }

    public BaseUIPlugin(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseUIPlugin(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setPlayer(BeeVideoPlayerView player) {
        mPlayer = player;
        onPlayerSet();
    }

    /** Called once the player is known. */
    protected void onPlayerSet() {
    }

    public void setBeeVideoPlayerListener(BeeVideoPlayerListener listener) {
        mPlayerListener = listener;
    }

    public void setReportEvent(VideoReportEvent reportEvent) {
        mReportEvent = reportEvent;
    }

    public void setOperListener(IPlayerPlugin.BaseOperListener listener) {
        mOperListener = listener;
    }

    public void setSeekListener(IPlayerPlugin.ISeekOperListener listener) {
        mSeekListener = listener;
    }

    public void setAutoHide(boolean autoHide) {
        mAutoHide = autoHide;
    }

    public boolean isAutoHide() {
        return mAutoHide;
    }

    @Override
    public void showControl(boolean autoHide, boolean animate) {
        mHandler.removeCallbacks(mHideRunnable);
        setVisibility(VISIBLE);
        if (autoHide) {
            mHandler.postDelayed(mHideRunnable, AUTO_HIDE_DELAY_MS);
        }
    }

    @Override
    public void hideControl(boolean animate) {
        mHandler.removeCallbacks(mHideRunnable);
        setVisibility(GONE);
    }

    @Override
    public boolean isShowing() {
        return getVisibility() == VISIBLE;
    }

    @Override
    public void setInitParams(Bundle params) {
        mBundle = params;
    }

    @Override
    public void setPlaying(boolean isPlaying) {
        mIsPlaying = isPlaying;
    }

    public boolean isPlaying() {
        return mIsPlaying;
    }

    @Override
    public void setMute(boolean isMute) {
        mIsMute = isMute;
    }

    public boolean isMute() {
        return mIsMute;
    }

    @Override
    public void setIsSeeking(boolean isSeeking) {
        mIsSeeking = isSeeking;
    }

    @Override
    public void updateProgress(long position, long duration, int percentage) {
    }

    @Override
    public void updateProgress(long position, long playedDuration, long duration, int state) {
    }

    /** Not consumed: other plugins see the event too. */
    @Override
    public boolean consumeEvent(PlayerEvent event) {
        return false;
    }

    @Override
    public void releaseControl() {
        mHandler.removeCallbacksAndMessages(null);
        mPlayer = null;
        mPlayerListener = null;
        mOperListener = null;
        mSeekListener = null;
    }

    protected void runOnUIThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mHandler.post(runnable);
        }
    }
}
