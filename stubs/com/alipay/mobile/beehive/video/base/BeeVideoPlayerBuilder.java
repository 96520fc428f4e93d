// Stand-in for the beehive video player's settings builder (com.alipay.mobile.beehive.video.base), which no registry serves.
package com.alipay.mobile.beehive.video.base;

/** Builds the player's UI settings and play settings, one flag at a time. */
public class BeeVideoPlayerBuilder {
    private final UIConfig mUIConfig = new UIConfig();
    private final VideoConfig mVideoConfig = new VideoConfig();

    /** The bottom toolbar, and whether it shows as soon as playing starts. */
    public BeeVideoPlayerBuilder setNeedBottomToolBar(boolean need, boolean showWhenStarted) {
        mUIConfig.needBottomToolbar = need;
        mUIConfig.showBottomBarWhenStarted = showWhenStarted;
        return this;
    }

    /** The center play button (the second flag, its auto-hide, is the player's own choice here). */
    public BeeVideoPlayerBuilder setNeedCenterPlayBtn(boolean need, boolean autoHide) {
        mUIConfig.needCenterPlayBtn = need;
        return this;
    }

    /** The close button (its place and auto-hide are the plugin's own here). */
    public BeeVideoPlayerBuilder setNeedCloseBtn(boolean need, int position, boolean autoHide) {
        mUIConfig.needCloseBtn = need;
        return this;
    }

    public BeeVideoPlayerBuilder setNeedBufferingView(boolean need) {
        mUIConfig.needBufferingView = need;
        return this;
    }

    /** Which buttons the bottom toolbar holds. */
    public BeeVideoPlayerBuilder setToolbarStyle(boolean showMuteBtn, boolean showFullScreenBtn, boolean showPlayBtn) {
        mUIConfig.showMuteBtn = showMuteBtn;
        mUIConfig.showFullScreenBtn = showFullScreenBtn;
        mUIConfig.showPlayBtn = showPlayBtn;
        return this;
    }

    /** A hint over the video on a mobile network (level 1), or none (level 0). */
    public BeeVideoPlayerBuilder setNeedMobileNetHint(boolean need) {
        mUIConfig.mobileNetHintLevel = need ? 1 : 0;
        return this;
    }

    public BeeVideoPlayerBuilder setNeedErrorHint(boolean need) {
        mUIConfig.needErrorHint = need;
        return this;
    }

    public UIConfig buildUIConfig() {
        return mUIConfig;
    }

    public BeeVideoPlayerBuilder setVideoId(String videoId) {
        mVideoConfig.videoId = videoId;
        return this;
    }

    public BeeVideoPlayerBuilder setBusinessId(String businessId) {
        mVideoConfig.businessId = businessId;
        return this;
    }

    public BeeVideoPlayerBuilder setKeepScreenOn(boolean keepScreenOn) {
        mVideoConfig.keepScreenOn = keepScreenOn;
        return this;
    }

    public BeeVideoPlayerBuilder setNeedThumbnail(boolean needThumbnail) {
        mVideoConfig.needThumbnail = needThumbnail;
        return this;
    }

    public VideoConfig buildVideoConfig() {
        return mVideoConfig;
    }
}
