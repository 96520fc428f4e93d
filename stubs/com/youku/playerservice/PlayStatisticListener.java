// Stand-in for the youku player SDK's play statistics (com.youku.playerservice), which no registry serves.
package com.youku.playerservice;

import android.media.MediaPlayer;

/** The player's measurements: connect and redirect delays, CDN switches, CPU, dropped frames, indexes. */
public interface PlayStatisticListener {
    void onAd302Delay(int time);
    void onAdConnectDelay(int time);
    void onCdnSwitch();
    void onCpuUsage(int pct);
    void onDropVideoFrames(int frames);
    void onError(MediaPlayer mp, int what, int extra, int msg, Object obj);
    void onInfo(int what, int extra, int extra2, Object obj, long native_MainThread);
    void onIsInitial(int type);
    void onReceivePlayByPreload(String vid);
    void onStartLoading(Object obj);
    void onVideo302Delay(int time);
    void onVideoConnectDelay(int time);
    void onVideoCurrentIndexUpdate(int index);
    void onVideoIndexUpdate(int index, int qualityType);
    void onVideoRealIpUpdate(int oldip, int newip);
}

