// Stand-in for the beehive video player's state listener (com.alipay.mobile.beehive.video.listeners), which no registry serves.
package com.alipay.mobile.beehive.video.listeners;

import android.os.Bundle;

/** What a player controller reports about playback. */
public interface IStateInfoListener {
    void onInited();

    void onPrepared(Bundle bundle);

    void onPlaying();

    void onPaused();

    void onStopped();

    void onReleased();

    void onCompletion(Bundle bundle);

    void onError(int what, String msg, Bundle bundle, boolean isUpsError);

    void onProgressUpdate(long position, long timestamp);

    void onSeekStart(long position);

    void onSeekComplete(Bundle bundle);

    void onBufferingStart();

    void onBufferingUpdate(int percent, Bundle bundle);

    void onBufferingComplete(Bundle bundle);

    void onRealVideoStart();

    void onVideoSizeChanged(int width, int height, Bundle bundle);

    void onVideoFileSizeChanged(long fileSize);

    boolean onInfo(int what, String extra, Bundle bundle);
}

