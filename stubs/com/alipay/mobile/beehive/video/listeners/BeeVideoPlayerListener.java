// Stand-in for the beehive video player's outward listener (com.alipay.mobile.beehive.video.listeners), which no registry serves.
package com.alipay.mobile.beehive.video.listeners;

import android.graphics.Point;
import android.os.Bundle;

/** What the player view tells its host: states, progress, clicks, controls shown and toolbar actions. */
public interface BeeVideoPlayerListener {
    void playerPrepared(Bundle bundle);
    void playerPlaying();
    void playerPaused();
    void playerStopped();
    void playerBuffering();
    void playerBufferingEnd();
    void playerSeeking();
    void playerSeekComplete(boolean success);
    void playerPlayCompletion();
    void playerError(int code, String desc, Bundle extra);
    void playerStateChanged(int state, int errCode);
    void playerToolbarAction(String actionType, Object obj);
    void onPlayerInfo(int code, String info, Bundle extra);
    void onProgressUpdate(long eventTime, long playPosition, long bufferPosition);
    void onVideoSizeChanged(int width, int height, Bundle bundle);
    void onViewClicked(Point lastPoint, Point currPoint);
    void onFirstFrameRendered();
    void onControlsShow(String controlName, boolean isShow, Object obj);
}
