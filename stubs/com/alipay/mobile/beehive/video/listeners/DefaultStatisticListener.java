// Stand-in for the beehive video player's statistics adapter (com.alipay.mobile.beehive.video.listeners), which no registry serves.
package com.alipay.mobile.beehive.video.listeners;

import android.media.MediaPlayer;

import com.youku.playerservice.PlayStatisticListener;

/** A statistics listener that ignores every measurement; callers override the ones they keep. */
public class DefaultStatisticListener implements PlayStatisticListener {
    @Override public void onAd302Delay(int time) { }
    @Override public void onAdConnectDelay(int time) { }
    @Override public void onCdnSwitch() { }
    @Override public void onCpuUsage(int pct) { }
    @Override public void onDropVideoFrames(int frames) { }
    @Override public void onError(MediaPlayer mp, int what, int extra, int msg, Object obj) { }
    @Override public void onInfo(int what, int extra, int extra2, Object obj, long nativeMainThread) { }
    @Override public void onIsInitial(int type) { }
    @Override public void onReceivePlayByPreload(String vid) { }
    @Override public void onStartLoading(Object obj) { }
    @Override public void onVideo302Delay(int time) { }
    @Override public void onVideoConnectDelay(int time) { }
    @Override public void onVideoCurrentIndexUpdate(int index) { }
    @Override public void onVideoIndexUpdate(int index, int qualityType) { }
    @Override public void onVideoRealIpUpdate(int oldip, int newip) { }
}
