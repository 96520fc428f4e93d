// Stand-in for the youku player SDK's event adapter (com.youku.playerservice.SimplePlayerEventListener), which no registry serves.
package com.youku.playerservice;

import android.media.MediaPlayer;

import com.alipay.uplayer.AssSubtitle;
import com.youku.playerservice.data.SdkVideoInfo;
import com.youku.playerservice.error.VideoRequestError;

/** A play-event listener that ignores every event (and handles none); callers override the ones they need. */
public class SimplePlayerEventListener implements PlayEventListener {
    @Override public boolean onEndPlayAD(int i) { return false; }
    @Override public boolean onEndPlayMidAD(int i) { return false; }
    @Override public boolean onEndPlayPostAD(int i) { return false; }
    @Override public boolean onError(MediaPlayer mp, int what, int extra) { return false; }
    @Override public boolean onStartPlayAD(int i) { return false; }
    @Override public boolean onStartPlayMidAD(int i) { return false; }
    @Override public boolean onStartPlayPostAD(int i) { return false; }
    @Override public void onBufferingUpdate(MediaPlayer mp, int percent) { }
    @Override public void onChangeLanguage(String languageCode, String audioTrackTitle) { }
    @Override public void onCompletion(MediaPlayer mp) { }
    @Override public void onCountUpdate(int time) { }
    @Override public void onCurrentPositionUpdate(int ms, int duration) { }
    @Override public void onEndLoading(Object obj) { }
    @Override public void onGetVideoInfoFailed(VideoRequestError error) { }
    @Override public void onGetVideoInfoSuccess(SdkVideoInfo videoInfo) { }
    @Override public void onInfo(int what, int extra, int extra2, Object obj) { }
    @Override public void onLoadingMidADStart() { }
    @Override public void onNewRequest(PlayVideoInfo playVideoInfo) { }
    @Override public void onNoTrackEndLoading() { }
    @Override public void onNoTrackStartLoading() { }
    @Override public void onNotifyChangeVideoQuality() { }
    @Override public void onPause() { }
    @Override public void onPlayHeartSixtyInterval() { }
    @Override public void onPlayHeartTwentyInterval() { }
    @Override public void onPlayerDestroy() { }
    @Override public void onPrepared(MediaPlayer mediaPlayer) { }
    @Override public void onPreparing() { }
    @Override public void onQualityChangeSuccess() { }
    @Override public void onQualitySmoothChangeFail() { }
    @Override public void onRePlay() { }
    @Override public void onRealVideoCompletion() { }
    @Override public void onRealVideoStart(int percent, int adId) { }
    @Override public void onRelease() { }
    @Override public void onSeekComplete(MediaPlayer mediaPlayer) { }
    @Override public void onSeekTo() { }
    @Override public void onSpeedUpdate(int kbps) { }
    @Override public void onStart() { }
    @Override public void onStartLoading() { }
    @Override public void onSubtitleUpdate(AssSubtitle subtitle) { }
    @Override public void onTimeOut() { }
    @Override public void onVideoSizeChanged(MediaPlayer mp, int width, int height) { }
    @Override public void onVideoSliceEnd(int sequenceId, int currentSliceId) { }
    @Override public void onVideoSliceStart(int sequenceId, int currentSliceId) { }
}
