// Stand-in for the beehive video player's play settings (com.alipay.mobile.beehive.video.base), which no registry serves.
package com.alipay.mobile.beehive.video.base;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;

/** What to play (video id or url, business) and how (looping, mute, crop, rotation, caching). */
public class VideoConfig {
    public static final int EFFECT_NORMAL = 0;
    public static final int EFFECT_TRANSPARENT = 1;

    public String videoId;
    public String businessId;
    public String appId;
    public String appVersion;
    public String youkuCCode;
    public String referUrl;
    public String thumbUrl;
    public String playMode;
    public JSONObject extraInfo;
    public Map<String, String> extraMap;
    public boolean isLooping;
    public boolean selfLooping;
    public long loopingStartPos;
    public long loopingStopPos;
    public boolean isMuteWhenPlaying;
    public boolean keepScreenOn = true;
    public boolean needCenterCrop;
    public boolean needCheckVideoSize;
    public boolean needThumbnail;
    public boolean forceOpenLocalStorage;
    public boolean isBackgroundBlur;
    public boolean isBackgroundTransparent;
    public boolean isTransparentVideo;
    public int videoEffect = EFFECT_NORMAL;
    public int videoRotation;
    public int playOrientation;
    public long startPlayPos;
    public long videoDuration;
    public float minCacheTime = 1.0f;
    public float maxCacheTime = 3.0f;

    @Override
    public String toString() {
        return "VideoConfig{videoId=" + videoId + ", businessId=" + businessId + ", playMode=" + playMode + "}";
    }
}

