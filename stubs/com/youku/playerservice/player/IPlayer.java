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
}

