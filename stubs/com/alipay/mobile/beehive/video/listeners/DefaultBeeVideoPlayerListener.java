// Stand-in for the beehive video player's listener adapter (com.alipay.mobile.beehive.video.listeners), which no registry serves.
package com.alipay.mobile.beehive.video.listeners;

import android.graphics.Point;
import android.os.Bundle;

/** A player listener that ignores everything; hosts override what they need. */
public class DefaultBeeVideoPlayerListener implements BeeVideoPlayerListener {
    @Override public void playerPrepared(Bundle bundle) { }
    @Override public void playerPlaying() { }
    @Override public void playerPaused() { }
    @Override public void playerStopped() { }
    @Override public void playerBuffering() { }
    @Override public void playerBufferingEnd() { }
    @Override public void playerSeeking() { }
    @Override public void playerSeekComplete(boolean success) { }
    @Override public void playerPlayCompletion() { }
    @Override public void playerError(int code, String desc, Bundle extra) { }
    @Override public void playerStateChanged(int state, int errCode) { }
    @Override public void playerToolbarAction(String actionType, Object obj) { }
    @Override public void onPlayerInfo(int code, String info, Bundle extra) { }
    @Override public void onProgressUpdate(long eventTime, long playPosition, long bufferPosition) { }
    @Override public void onVideoSizeChanged(int width, int height, Bundle bundle) { }
    @Override public void onViewClicked(Point lastPoint, Point currPoint) { }
    @Override public void onFirstFrameRendered() { }
    @Override public void onControlsShow(String controlName, boolean isShow, Object obj) { }
}
