// Stand-in for the youku player SDK's play events (com.youku.playerservice), which no registry serves.
package com.youku.playerservice;

import android.media.MediaPlayer;

import com.alipay.uplayer.AssSubtitle;
import com.youku.playerservice.data.SdkVideoInfo;
import com.youku.playerservice.error.VideoRequestError;

/** What happens during a play: request, preparing, start, loading, ads, progress, completion, errors. */
public interface PlayEventListener {
    boolean onEndPlayAD(int i);
    boolean onEndPlayMidAD(int i);
    boolean onEndPlayPostAD(int i);
    boolean onError(MediaPlayer mp, int what, int extra);
    boolean onStartPlayAD(int i);
    boolean onStartPlayMidAD(int i);
    boolean onStartPlayPostAD(int i);
    void onBufferingUpdate(MediaPlayer mp, int percent);
    void onChangeLanguage(String languageCode, String audioTrackTitle);
    void onCompletion(MediaPlayer mp);
    void onCountUpdate(int time);
    void onCurrentPositionUpdate(int ms, int duration);
    void onEndLoading(Object obj);
    void onGetVideoInfoFailed(VideoRequestError error);
    void onGetVideoInfoSuccess(SdkVideoInfo videoInfo);
    void onInfo(int what, int extra, int extra2, Object obj);
    void onLoadingMidADStart();
    void onNewRequest(PlayVideoInfo playVideoInfo);
    void onNoTrackEndLoading();
    void onNoTrackStartLoading();
    void onNotifyChangeVideoQuality();
    void onPause();
    void onPlayHeartSixtyInterval();
    void onPlayHeartTwentyInterval();
    void onPlayerDestroy();
    void onPrepared(MediaPlayer mediaPlayer);
    void onPreparing();
    void onQualityChangeSuccess();
    void onQualitySmoothChangeFail();
    void onRePlay();
    void onRealVideoCompletion();
    void onRealVideoStart(int percent, int adId);
    void onRelease();
    void onSeekComplete(MediaPlayer mediaPlayer);
    void onSeekTo();
    void onSpeedUpdate(int kbps);
    void onStart();
    void onStartLoading();
    void onSubtitleUpdate(AssSubtitle subtitle);
    void onTimeOut();
    void onVideoSizeChanged(MediaPlayer mp, int width, int height);
    void onVideoSliceEnd(int sequenceId, int currentSliceId);
    void onVideoSliceStart(int sequenceId, int currentSliceId);
}

