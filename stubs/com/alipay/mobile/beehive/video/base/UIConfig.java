// Stand-in for the beehive video player's UI settings (com.alipay.mobile.beehive.video.base), which no registry serves.
package com.alipay.mobile.beehive.video.base;

import android.graphics.drawable.Drawable;

/** Which controls and hints the player view shows. */
public class UIConfig {
    public boolean needBottomToolbar = true;
    public boolean showMuteBtn = true;
    public boolean showFullScreenBtn = true;
    public boolean needCenterPlayBtn = true;
    public boolean needSliceProgress;
    public boolean needBufferingView = true;
    public boolean needGestureOper = true;
    public boolean needPageGesture = true;
    public boolean needProgressGesture = true;
    public boolean needErrorHint = true;
    public boolean needCloseBtn;
    public boolean needBackView;
    public boolean needYoukuWaterMark;
    public boolean showAdjustPlaySpeed;
    public boolean alwaysShowBottomBar;
    public boolean hideBottomBarWhenPoster;
    public boolean showBottomBarWhenStarted;
    public boolean showControlBar = true;
    public boolean showFirstFrameAsPoster;
    public boolean showFlowRate;
    public boolean showPlayBtn = true;
    public boolean useUserBackground;
    /** 0 no hint, 1 a hint over the video, 2 or more a prompt before playing on a mobile network. */
    public int mobileNetHintLevel = 1;
    public int showPlayRateThreshold;
    public String placeHolderId;
    public Drawable placeHolderDefaultDrawable;
    public String seekbarForeColor;
    public Drawable bottomBackground;
    public float[] customSpeeds;
    public String[] customSpeedTitles;
}
