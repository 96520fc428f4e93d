// Stand-in for the beehive video player's plugin contract (com.alipay.mobile.beehive.video.plugin.base), which no registry serves.
package com.alipay.mobile.beehive.video.plugin.base;

import android.os.Bundle;

import com.alipay.mobile.beehive.utils.event.PlayerEvent;

/** A control over the player: shown or hidden, fed the player's state, and handing user operations back. */
public interface IPlayerPlugin {
    /** What a control asks of the player; each does nothing unless overridden. */
    class BaseOperListener {
        public void onPlay() { }
        public void onPause() { }
        public void onRestart() { }
        public void onMute(boolean mute) { }
        public void onFullScreen() { }
    }

    /** A drag on a progress control. */
    interface ISeekOperListener {
        void onOperStart();
        void onOperFling(int progress, int maxProgress);
        void onOperFinished(int progress, int maxProgress);
    }

    /** Taps and drags on the player (see GestureHandle). */
    interface IGestureListener {
        void onClicked(android.graphics.Point point);
        void onScrollStart(int type);
        void onScrollEnd();
        void onScroll(int type, int direction, android.graphics.Point start, android.graphics.Point end, float distX, float distY);
    }

    void showControl(boolean autoHide, boolean animate);
    void hideControl(boolean animate);
    boolean isShowing();
    void setInitParams(Bundle params);
    void setPlaying(boolean isPlaying);
    void setMute(boolean isMute);
    void setIsSeeking(boolean isSeeking);
    void updateProgress(long position, long duration, int percentage);
    void updateProgress(long position, long playedDuration, long duration, int state);
    boolean consumeEvent(PlayerEvent event);
    void releaseControl();
}
