// Stand-in for the youku player SDK's player interface (com.youku.playerservice.player), which no registry serves.
package com.youku.playerservice.player;

import android.view.Surface;

import com.youku.playerservice.ErrorParam;
import com.youku.playerservice.Interceptor;
import com.youku.playerservice.PlayVideoInfo;
import com.youku.playerservice.data.IVideoInfoRequest;

/** A youku player's settings and interceptors. */
public interface IPlayer {
    int getVoiceStatus();
    void setPlayerSurface(Surface surface, Object mediaCodecObj, boolean useOmxRender);
    void skipCurPreAd();
    void setRenderVideo(boolean isRender);
    void setPositionFrequency(int time);
    void addStartLoadingInterceptor(Interceptor<Void> interceptor);
    void preloadDataSource(String videoUrl, int bitStreamType);
    void setEnhanceMode(boolean isEnhance, float left, float right);
    void setEnableLocalStorage(boolean localStorage);
    IVideoInfoRequest getVideoInfoRequest();
    void setPursueVideoFrameType(int pursueVideoFrameType);
    void setLiveBufferProperty(String liveBufferPropertyKey, String liveBufferPropertyValue);
    void addCompleteInterceptor(Interceptor<Void> completeInterceptor);
    void setNightMode(int level);
    void setVolume(float volume);
    float getVolume();
    void addErrorInterceptor(Interceptor<ErrorParam> errorParamInterceptor);
    void addNetworkErrorInterceptor(Interceptor<ErrorParam> networkErrorInterceptor);
    void addRequestInterceptor(Interceptor<PlayVideoInfo> requestInterceptor);
    void addSeekInterceptor(Interceptor<Integer> seekInterceptor);
    void addStartInterceptor(Interceptor<Void> startInterceptor);
    void setPlayTimeout(int timeout);
    void setRequestTimeout(int timeout);

    // Play control and state (BasePlayerImpl).
    void playVideo(PlayVideoInfo info);
    void start();
    void pause();
    void stop();
    void release();
    void destroy();
    void seekTo(int position);
    boolean isPlaying();
    int getDuration();
    int getCurrentPosition();
    int getVideoWidth();
    int getVideoHeight();
    void changeVideoSize(int width, int height);
    void setVideoOrientation(int viewRotation);
    void setVideoRendCutMode(int mode, float leftOffset, float rightOffset);
    void enableVoice(int enable);
    void setPlaySpeed(double playSpeed);
    void setHevcDecodeCore(String hevcDecodeCore);
    void setEnableSEI(boolean enableSEI);
    void addProperty(Integer key, String value);
    void switchDataSource();
    String getHLSVariantList();
    double getAvgVideoBitrate();
    double getVideoFrameRate();
    com.youku.playerservice.data.SdkVideoInfo getVideoInfo();
    com.youku.playerservice.PlayerConfig getPlayerConfig();
    void addPlayEventListener(com.youku.playerservice.PlayEventListener playEventListener);
    void setPlayStatisticListener(com.youku.playerservice.PlayStatisticListener playStatisticListener);
    void addPendingStartInterceptor(Interceptor<Void> interceptor);
}
