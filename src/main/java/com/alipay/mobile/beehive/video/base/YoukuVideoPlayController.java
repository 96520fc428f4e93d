/*
 * Drives a Youku-based video view on behalf of a generic player proxy. It turns a VideoConfig into
 * the view's init and per-video Bundles, forwards playback commands, and relays the view's
 * callbacks to the player listener, the event bus and the report event. Commands that touch the
 * player (configure, start, resume, pause, seek, stop, release, mute) are posted to one lazily
 * created HandlerThread, so they run one at a time in call order. The superclass state changes at
 * once on the caller's thread. setVideoConfigure has to be queued before startPlay so the worker
 * applies the params before start runs. Callbacks write mMinorState and mVideoInfo, which feed
 * isBuffering and every event-bus PlayerEvent.
 */
package com.alipay.mobile.beehive.video.base;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.view.Surface;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.alipay.android.phone.mobilecommon.multimedia.graphics.APImageDownLoadCallback;
import com.alipay.android.phone.mobilecommon.multimedia.graphics.data.APImageDownloadRsp;
import com.alipay.mobile.beehive.utils.ConfigUtils;
import com.alipay.mobile.beehive.utils.LogUtils;
import com.alipay.mobile.beehive.utils.RunnableUtils;
import com.alipay.mobile.beehive.utils.event.BeeEventBus;
import com.alipay.mobile.beehive.utils.event.PlayerEvent;
import com.alipay.mobile.beehive.video.base.view.YoukuVideoPlayView;
import com.alipay.mobile.beehive.video.statistics.VideoReportEvent;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.service.common.TaskScheduleService;
import com.youku.playerservice.data.SdkVideoInfo;

public class YoukuVideoPlayController extends BasePlayerProxy implements YoukuVideoPlayView.OnCompletionListener, YoukuVideoPlayView.OnInfoListener, YoukuVideoPlayView.OnPendingStartListener,
                                                          YoukuVideoPlayView.OnPlayErrorListener, YoukuVideoPlayView.OnPreparedListener, YoukuVideoPlayView.OnProgressUpdateListener,
                                                          YoukuVideoPlayView.OnSeekCompleteListener, YoukuVideoPlayView.OnStatisticsListener, YoukuVideoPlayView.OnUpsInfoListener, YoukuVideoPlayView.OnVideoFileSizeChangedListener,
                                                          YoukuVideoPlayView.OnVideoSizeChangedListener
{
    private static final String TAG = "YoukuVideoPlayController";
    /**
     * The view that owns the real player; never null after construction because the constructor
     * rejects null, so most methods call it without a check.
     */
    private YoukuVideoPlayView mVideoView;
    /**
     * Set on the caller's thread when a config that differs from the current one arrives;
     * startPlay reads and clears it to decide whether to restart a video that is already playing.
     */
    private volatile boolean mHasReConfigured = false;
    /**
     * Worker thread for view commands, created by the first postRunnable and quit in
     * releasePlayer; a post after release creates a fresh one.
     */
    private HandlerThread mHandlerThread;
    /**
     * Bound to mHandlerThread's looper; every posted command runs on it in FIFO order.
     */
    private Handler mHandler;
    /**
     * Video info from the last onUpsFinished, attached to each PlayerEvent posted to the event
     * bus; cleared when a new config is applied.
     */
    private SdkVideoInfo mVideoInfo;
    /**
     * Buffering sub-state written by onInfo (10 after a buffering start, 11 after it ends, 0
     * before any event) and read by isBuffering on other threads.
     */
    private volatile int mMinorState;
    public YoukuVideoPlayController(YoukuVideoPlayView videoView)
    {
        // Rejecting null here is what lets the rest of the class use mVideoView without checks.
        if (videoView == null)
        {
            throw new RuntimeException("SightVideoPlayController Constructor, videoView is null");
        }
        mVideoView = videoView;
    }

    /**
     * Keeps the superclass copy, which this controller's callbacks record into, and hands the same
     * object to the view so both write one report.
     */
    @Override
    public void setReportEvent(VideoReportEvent videoReportEvent)
    {
        super.setReportEvent(videoReportEvent);
        if (mVideoView != null)
        {
            mVideoView.setReportEvent(videoReportEvent);
        }
    }

    /**
     * A null config is ignored. Listener wiring, main-thread display flags and the per-video setup
     * each run on a different thread; only the setup is queued on the worker, ahead of any later
     * start or seek.
     */
    @Override
    public void setVideoConfigure(final VideoConfig config)
    {
        if (config == null)
        {
            return;
        }
        // With the default true, listeners are registered here on the caller's thread before any
        // posted work runs; with false they are registered on the worker just before the params
        // are set.
        final boolean listenOnMainThread = ConfigUtils.getBooleanConfig("beevideo_set_listener_on_main_thread", true);
        if (listenOnMainThread)
        {
            mVideoView.setOnPreparedListener(this);
            mVideoView.setOnCompletionListener(this);
            mVideoView.setOnErrorListener(this);
            mVideoView.setOnProgressUpateListener(this);
            mVideoView.setOnInfoListener(this);
            mVideoView.setOnSeekCompleteListener(this);
            mVideoView.setOnVideoSizeChangedListener(this);
            mVideoView.setUpsListener(this);
            mVideoView.setOnVideoFileSizeChangedListener(this);
            mVideoView.setOnStatisticsListener(this);
            mVideoView.setOnPendingStartListener(this);
        }
        // keepScreenOn and background transparency are View properties, so they are applied on the
        // main thread rather than on the worker.
        RunnableUtils.runOnMainThread(new Runnable()
        {
            @Override
            public void run()
            {
                if (mVideoView != null)
                {
                    mVideoView.setKeepScreenOn(config.keepScreenOn);
                    mVideoView.setBackgroundTransparent(config.isBackgroundTransparent);
                }
            }
        });
        // The first config (mConfigure still null) never raises the flag; for example A then A
        // leaves it false, while A then B sets it true.
        if (mConfigure != null && !mConfigure.equals(config))
        {
            mHasReConfigured = true;
        }
        postRunnable(new Runnable()
        {
            @Override
            public void run()
            {
                // A repeated identical config is dropped here, so the view is not reset and
                // playback keeps going. Any different config after the first one has already set
                // mHasReConfigured on the caller's thread. startPlay uses that flag to restart a
                // video that is already playing.
                if (mConfigure != null && mConfigure.equals(config))
                {
                    LogUtils.error2(TAG, "setVideoConfigure, equals old config, do nothing!");
                    return;
                }
                mConfigure = config;
                // Drops the previous video's info so events don't carry stale data until
                // onUpsFinished reports the new video.
                mVideoInfo = null;
                mVideoView.setLooping(mConfigure.isLooping);
                if (mConfigure.forceOpenLocalStorage)
                {
                    mVideoView.forceEnableLocalStorage();
                }
                if (!listenOnMainThread)
                {
                    mVideoView.setOnPreparedListener(YoukuVideoPlayController.this);
                    mVideoView.setOnCompletionListener(YoukuVideoPlayController.this);
                    mVideoView.setOnErrorListener(YoukuVideoPlayController.this);
                    mVideoView.setOnProgressUpateListener(YoukuVideoPlayController.this);
                    mVideoView.setOnInfoListener(YoukuVideoPlayController.this);
                    mVideoView.setOnSeekCompleteListener(YoukuVideoPlayController.this);
                    mVideoView.setOnVideoSizeChangedListener(YoukuVideoPlayController.this);
                    mVideoView.setUpsListener(YoukuVideoPlayController.this);
                    mVideoView.setOnVideoFileSizeChangedListener(YoukuVideoPlayController.this);
                    mVideoView.setOnStatisticsListener(YoukuVideoPlayController.this);
                    mVideoView.setOnPendingStartListener(YoukuVideoPlayController.this);
                }
                // Rotation and the scale mode (center crop when needCenterCrop, otherwise fit
                // center) are reapplied on every accepted config.
                mVideoView.setVideoRotation(mConfigure.videoRotation);
                if (mConfigure.needCenterCrop)
                {
                    mVideoView.setCenterCropped();
                }
                else
                {
                    mVideoView.setAutoFitCenter();
                }

                // onPrepared later applies mIsMute to the view, and isInitMute below passes the
                // same value to the player at start.
                mIsMute = mConfigure.isMuteWhenPlaying;
                // An empty videoId hides the view when the effect is transparent, enters the error
                // state, reports "Invalid videoId" to the listener and returns before any params
                // are given to the view.
                if (TextUtils.isEmpty(mConfigure.videoId))
                {
                    LogUtils.error2(TAG, "setConfigure, has not set VideoParams or videoId");
                    if (mConfigure.videoEffect == VideoConfig.EFFECT_TRANSPARENT)
                    {
                        mVideoView.setVisibility(View.GONE);
                    }
                    // -1: error state
                    setState(-1);
                    if (mPlayerListener != null)
                    {
                        mPlayerListener.onError(-1, "Invalid videoId", null, false);
                    }
                    return;
                }
                String videoId = mConfigure.videoId;
                //set init params
                Bundle initParams = new Bundle();
                initParams.putString("appId", mAppId);
                initParams.putString("appVersion", mAppVersion);
                initParams.putString("businessId", mConfigure.businessId);
                //set youku video play params
                Bundle videoParams = new Bundle();
                if (!TextUtils.isEmpty(videoId))
                {
                    // Surrounding spaces are stripped, so " XM1 " is sent as "XM1"; the prefix
                    // checks below see the trimmed value.
                    videoId = videoId.trim();
                }
                videoParams.putString("videoId", videoId);
                videoParams.putBoolean("isInitMute", mIsMute);
                // Player-component businesses get one of two fixed codes chosen by mAppId; any
                // other business uses youkuCCode from the config. A ccode inside extraInfo
                // overrides both further down.
                if (!TextUtils.isEmpty(mConfigure.businessId) && mConfigure.businessId.startsWith("NBVideoPlayerComponent"))
                {
                    //set youku video ccode
                    if ("YOUR_ALIPAY_APP_ID".equals(mAppId))
                    {
                        videoParams.putString("ccode", "01010113");
                    }
                    else
                    {
                        videoParams.putString("ccode", "01010112");
                    }
                }
                else
                {
                    videoParams.putString("ccode", mConfigure.youkuCCode);
                }
                //if url is specified, then ups disable, play directly
                if (videoId.startsWith("http") || videoId.startsWith("rtmp") || videoId.startsWith("/") || videoId.startsWith("artp"))
                {
                    videoParams.putString("videoId", "XMTMyMDg3MjAyNA");
                    videoParams.putBoolean("isDirectly", true);
                    videoParams.putString("directlyUrl", videoId);
                }

                // Only the exact value "live" adds isLive; null or any other mode leaves it unset.
                if (mConfigure.playMode != null && "live".equals(mConfigure.playMode))
                {
                    videoParams.putBoolean("isLive", true);
                }
                videoParams.putFloat("minCache", mConfigure.minCacheTime);
                videoParams.putFloat("maxCache", mConfigure.maxCacheTime);
                videoParams.putBoolean("isLooping", mConfigure.isLooping);
                // Every extraInfo key is optional: fastjson's getString returns null and
                // getIntValue/getBooleanValue return 0/false for a missing key, so absent strings
                // are skipped by the empty checks. Any exception skips the rest of this block, but
                // the params built so far are still set below.
                if (mConfigure.extraInfo != null)
                {
                    try
                    {
                        JSONObject jsonObject = mConfigure.extraInfo;
                        String ptoken = jsonObject.getString("ptoken");
                        String stoken = jsonObject.getString("stoken");
                        String ccode = jsonObject.getString("ccode");

                        // Guarded by containsKey because getIntValue would otherwise send
                        // definition 0 for a missing key.
                        if (jsonObject.containsKey("definition"))
                        {
                            videoParams.putInt("definition", jsonObject.getIntValue("definition"));
                        }
                        int srcType = jsonObject.getIntValue("srcType");

                        if (!TextUtils.isEmpty(ptoken))
                        {
                            videoParams.putString("ptoken", ptoken);
                        }
                        if (!TextUtils.isEmpty(stoken))
                        {
                            videoParams.putString("stoken", stoken);
                        }
                        // When srcType is 1 the trimmed videoId is also sent as showId.
                        if (1 == srcType)
                        {
                            videoParams.putString("showId", videoId);
                        }
                        if (!TextUtils.isEmpty(ccode))
                        {
                            LogUtils.warn2(TAG, "setVideoConfig, get ccode from extra, ccode=" + ccode);
                            videoParams.putString("ccode", ccode);
                        }
                        // enableHWDecode is copied only when the key is present; the blur check
                        // that follows sits inside this block, so it applies only when extraInfo
                        // is non-null and parsing got this far.
                        if (jsonObject.containsKey("enableHWDecode"))
                        {
                            initParams.putBoolean("enableHWDecode", jsonObject.getBooleanValue("enableHWDecode"));
                        }
                        if (mConfigure.isBackgroundBlur)
                        {
                            // background blur forces software decoding
                            initParams.putBoolean("enableHWDecode", false);
                        }

                        // needInfo is added only when isAuthrorized is true and mAppId equals the
                        // fixed app id checked above.
                        boolean needInfo = jsonObject.getBooleanValue("isAuthrorized");
                        if (needInfo && "YOUR_ALIPAY_APP_ID".equals(mAppId))
                        {
                            initParams.putBoolean("needInfo", true);
                        }
                        // Optional UPS endpoint overrides: domain, host and IP are each passed on
                        // only when non-empty.
                        String upsUrl = jsonObject.getString("upsUrl");
                        if (!TextUtils.isEmpty(upsUrl))
                        {
                            initParams.putString("ups_domain", upsUrl);
                        }
                        String upsHost = jsonObject.getString("upsHost");
                        if (!TextUtils.isEmpty(upsHost))
                        {
                            initParams.putString("ups_host", upsHost);
                        }

                        String upsIP = jsonObject.getString("upsIP");
                        if (!TextUtils.isEmpty(upsIP))
                        {
                            initParams.putString("ups_ip", upsIP);
                        }
                        // reportString is not sent to the player; it is stored on the report
                        // event, and only when one is set.
                        String additionalReportParams = jsonObject.getString("reportString");
                        if (!TextUtils.isEmpty(additionalReportParams) && mReportEvent != null)
                        {
                            mReportEvent.reportString = additionalReportParams;
                        }
                        String artpUrl = jsonObject.getString("artpUrl");
                        if (!TextUtils.isEmpty(artpUrl))
                        {
                            videoParams.putString("artpUrl", artpUrl);
                        }
                        // Always set when extraInfo exists; a missing openTextMode yields false.
                        initParams.putBoolean("enable_subtitle", jsonObject.getBooleanValue("openTextMode"));

                        // displayArea holds fractions of the view. It is used only when x and y
                        // are in [0,1], w and h are in [0.3,1] and the area stays inside the view;
                        // e.g. x=0.1, y=0.2, w=0.5, h=0.6 gives setUserRegion(0.1, 0.2, 0.6, 0.8),
                        // while x=0.6, w=0.5 is ignored without a log.
                        JSONObject region = jsonObject.getJSONObject("displayArea");
                        if (region != null)
                        {
                            float x = region.getFloatValue("x");
                            float y = region.getFloatValue("y");
                            float w = region.getFloatValue("w");
                            float h = region.getFloatValue("h");

                            if (x >= 0 && x <=1.0 && y >=0 && y <= 1.0 && w >= 0.3 && w <= 1.0 && h >= 0.3 && h <= 1.0)
                            {
                                if (x+w<=1.0 && y+h<=1.0)
                                {
                                    mVideoView.setUserRegion(x, y, x + w, y + h);
                                }
                            }
                        }
                    }
                    catch (Exception e)
                    {
                        LogUtils.error3(TAG, e);
                    }
                }
                mVideoView.setVideoParams(videoParams, mConfigure.extraMap);
                mVideoView.setConfigParams(initParams);
                // The guard checks videoId and businessId, but the download uses thumbUrl; both
                // callbacks only log.
                if (mConfigure.needThumbnail && !TextUtils.isEmpty(mConfigure.videoId) && !TextUtils.isEmpty(mConfigure.businessId))
                {
                    APImageDownLoadCallback callback = new APImageDownLoadCallback()
                    {
                        @Override
                        public void onProcess(String s, int i)
                        {

                        }

                        @Override
                        public void onSucc(APImageDownloadRsp apImageDownloadRsp)
                        {
                            LogUtils.logInfo(TAG, "loadVideoThumb success, resp=" + apImageDownloadRsp);
                        }

                        @Override
                        public void onError(APImageDownloadRsp apImageDownloadRsp, Exception e)
                        {
                            LogUtils.warn2(TAG, "loadVideoThumb error, resp=" + apImageDownloadRsp);
                        }
                    };
                    getVideoService().loadVideoThumb(mConfigure.thumbUrl,
                            mVideoView, null, callback, mConfigure.businessId);
                }
            }
        });
        super.setVideoConfigure(config);
    }

    @Override
    public void startPlay()
    {
        startPlay(0);
    }

    @Override
    public void startPlay(int position)
    {
        LogUtils.logInfo(TAG, "startPlay from " + position + " ms");
        mVideoView.proceedPendingStart();
        if (isPlaying())
        {
            if (mHasReConfigured)
            {
                mHasReConfigured = false;
                realStart(position);
            }
            return;
        }
        realStart(position);
    }

    /**
     * A paused player is resumed and the position is ignored; otherwise the start time is recorded
     * and start(position) is queued on the worker.
     */
    private void realStart(final int position) {
        if (isPaused())
        {
            LogUtils.logInfo(TAG, "realStart from " + position + " ms, call resume");
            postRunnable(new Runnable()
            {
                @Override
                public void run()
                {
                    mVideoView.resume();
                }
            });
            // The superclass state changes at once on the caller's thread, before the queued
            // resume has run.
            super.startPlay();
        }
        else
        {
            LogUtils.logInfo(TAG, "realStart from " + position + " ms, call start(ms)");
            postRunnable(new Runnable()
            {
                @Override
                public void run()
                {
                    if (mReportEvent != null)
                    {
                        mReportEvent.recordStartPlay();
                    }
                    mVideoView.start(position);
                }
            });
            super.startPlay();
            // Called directly rather than queued, so the buffering start is signalled before the
            // worker reaches start.
            mVideoView.postBufferingStart();
        }
    }
    @Override
    public void resumePlay()
    {
        LogUtils.logInfo(TAG, "resumePlay");
        // Does nothing while playing; otherwise resume is queued after any earlier commands.
        if (isPlaying())
        {
            return;
        }
        postRunnable(new Runnable()
        {
            @Override
            public void run()
            {
                mVideoView.resume();
            }
        });
        super.resumePlay();
    }

    @Override
    public void pausePlay()
    {
        LogUtils.logInfo(TAG, "pausePlay");
        // A repeated pause is only logged and is still queued to the view again.
        if (isPaused())
        {
            LogUtils.logInfo(TAG, "pausePlay, has already called pause, call pause again!");
        }
        postRunnable(new Runnable()
        {
            @Override
            public void run()
            {
                mVideoView.pause();
            }
        });
        super.pausePlay();
    }

    @Override
    public void seekTo(final long position)
    {
        LogUtils.logInfo(TAG, "seekTo, " + position);
        // The superclass is updated first; the view seek is queued, so it runs after any start
        // already posted.
        super.seekTo(position);
        postRunnable(new Runnable() {
            @Override
            public void run() {
                mVideoView.seekTo(position);
            }
        });
    }

    public void updateFitMode(String fitMode)
    {
        // Called directly on the caller's thread, not through the worker queue.
        LogUtils.logInfo(TAG, "updateFitMode, mode=" +fitMode);
        mVideoView.updateFitMode(fitMode);
    }

    @Override
    public void stopPlay(boolean isReleaseAllPlayer)
    {
        // stop is queued behind earlier commands, while the superclass stop and the finished log
        // run at once.
        LogUtils.logInfo(TAG, "stopPlay, this=" + this);
        postRunnable(new Runnable()
        {
            @Override
            public void run()
            {
                mVideoView.stop();
            }
        });
        super.stopPlay(isReleaseAllPlayer);
        LogUtils.logInfo(TAG, "stopPlay finished, this=" + this);
    }

    @Override
    public void releasePlayer()
    {
        // release is queued before the thread is quit, and the six listeners below are cleared
        // right away on the caller's thread, before the worker has run release; the other
        // listeners stay registered.
        LogUtils.logInfo(TAG, "releasePlayer, this=" + this);
        postRunnable(new Runnable()
        {
            @Override
            public void run()
            {
                mVideoView.release();
            }
        });

        if (mVideoView != null)
        {
            mVideoView.setOnPreparedListener(null);
            mVideoView.setOnCompletionListener(null);
            mVideoView.setOnErrorListener(null);
            mVideoView.setOnProgressUpateListener(null);
            mVideoView.setOnInfoListener(null);
            mVideoView.setOnSeekCompleteListener(null);
        }
        // quitSafely still delivers messages already due, so the release posted above runs before
        // the looper exits.
        mHandlerThread.quitSafely();
        mHandlerThread = null;
        super.releasePlayer();
        LogUtils.logInfo(TAG, "releasePlayer finished, this=" + this);
    }
    /**
     * The thread is created on demand, so the first command of a controller, or the first after
     * releasePlayer, starts a new worker.
     */
    private void postRunnable(Runnable runnable)
    {
        if (mHandlerThread == null)
        {
            mHandlerThread = new HandlerThread("BeeVPlayer-YKController");
            mHandlerThread.start();
            mHandler = new Handler(mHandlerThread.getLooper());
        }
        if (mHandler != null)
        {
            mHandler.post(runnable);
        }
    }

    public void updateQualityList(String qualityList)
    {
        mVideoView.updateQualityList(qualityList);
    }

    /**
     * Clamps to the range noted below, e.g. 3.0 becomes 2.0 and 0.25 becomes 0.5, then applies it
     * directly rather than through the queue.
     */
    @Override
    public void setPlayRate(float rate)
    {
        //[0.5~2.0]
        if (rate < 0.5f)
        {
            rate = 0.5f;
        }
        if (rate > 2.0f)
        {
            rate = 2.0f;
        }
        LogUtils.logInfo(TAG, "setPlayRate, rate=" + rate);
        mVideoView.setPlaySpeed(rate);
    }

    @Override
    public void setMute(final boolean isMute)
    {
        LogUtils.logInfo(TAG, "setMute, isMute=" + isMute);
        // Stored at once so a later setVideoConfigure or onPrepared sees the new value, then
        // stored again and applied on the worker in queue order.
        mIsMute = isMute;
        postRunnable(new Runnable()
        {
            @Override
            public void run()
            {
                mIsMute = isMute;
                if (mVideoView != null)
                {
                    mVideoView.setMute(isMute);
                }
            }
        });
    }

    @Override
    public void loadVideoThumb(String videoId)
    {
        LogUtils.logInfo(TAG, "loadVideoThumb, videoId="+ videoId);
        final String fVideoId = videoId;
        // Runs on the framework's IO executor, not the controller's worker, so it is not ordered
        // with the queued commands. An empty id falls back to the configured videoId, and a
        // missing config uses the player component's business id.
        runOnWorkThread(new Runnable()
        {
            @Override
            public void run()
            {
                String vid = fVideoId;
                if (TextUtils.isEmpty(vid) && mConfigure != null)
                {
                    vid = mConfigure.videoId;
                }
                APImageDownLoadCallback callback = new APImageDownLoadCallback()
                {
                    @Override
                    public void onProcess(String s, int i)
                    {
                    }

                    @Override
                    public void onSucc(APImageDownloadRsp apImageDownloadRsp)
                    {
                        LogUtils.logInfo(TAG, "loadVideoThumb success, resp=" + apImageDownloadRsp);
                    }

                    @Override
                    public void onError(APImageDownloadRsp apImageDownloadRsp, Exception e)
                    {
                        LogUtils.error2(TAG, "loadVideoThumb error, resp=" + apImageDownloadRsp);
                    }
                };
                String businessId = mConfigure != null ? mConfigure.businessId : "NBVideoPlayerComponent";
                getVideoService().loadVideoThumb(vid,
                        mVideoView, null, callback, businessId);
            }
        });
    }

    /**
     * True only between a buffering start (701) and its end, whether that is 702 or a rendering
     * start that closes it; before any event the state is 0, so this is false.
     */
    @Override
    public boolean isBuffering()
    {
        // 10: buffering
        if (mMinorState == 10)
        {
            return true;
        }
        return false;
    }

    @Override
    public boolean isVideoInLocal(String videoId)
    {
        // Answered by the video service, not by the view or current config.
        boolean isInLocal = getVideoService().isVideoAvailable(videoId);
        LogUtils.logInfo(TAG, "isVideoInLoacl, videoId=" + videoId + ", isInLocal=" + isInLocal);
        return isInLocal;
    }

    /**
     * Returns null only when there is no view.
     */
    public DefinitionInfo getDefinitionInfo()
    {
        if (mVideoView != null)
        {
            return mVideoView.getDefinitionInfo();
        }
        return null;
    }

    /**
     * Read straight from the view, so commands still waiting on the worker are not yet reflected.
     */
    @Override
    public long getCurrentPosition()
    {
        return mVideoView.getCurrentPosition();
    }

    @Override
    public long getDuration()
    {
        return mVideoView.getDuration();
    }

    @Override
    public void setOnTouchListener(View.OnTouchListener onTouchListener)
    {
        // A null listener is ignored, so a touch listener cannot be removed through this method.
        if (onTouchListener != null)
        {
            mVideoView.setOnTouchListener(onTouchListener);
        }
    }

    public void setFullScreen(boolean isFullScreen)
    {
        if (mVideoView != null)
        {
            mVideoView.setFullScreen(isFullScreen);
        }
    }

    @Override
    public void setEventBus(BeeEventBus eventBus)
    {
        super.setEventBus(eventBus);
        if (mVideoView != null)
        {
            mVideoView.setEventBus(eventBus);
        }
    }

    /**
     * The surface is passed with both size arguments 0.
     */
    public void setOutputSurface(Surface surf)
    {
        LogUtils.logInfo(TAG, "setOutputSurface, surface=" + surf);
        if (mVideoView != null)
        {
            mVideoView.setPlayerSurface(surf, 0, 0);
        }
        else
        {
            LogUtils.error2(TAG, "setOutputSurface, invalid param or mVideoView");
        }
    }

    public Bitmap takeSnapshot()
    {
        if (mVideoView != null)
        {
            return mVideoView.takeSnapshot();
        }
        return null;
    }
    @Override
    public void setOnClickListener(View.OnClickListener onClickListener)
    {
        if (onClickListener != null)
        {
            mVideoView.setOnClickListener(onClickListener);
        }
    }

    /**
     * Uses the view's laid-out size, which Android reports as 0x0 before layout.
     */
    @Override
    public Point getViewDimension()
    {
        int width = mVideoView.getWidth();
        int height = mVideoView.getHeight();
        return new Point(width, height);
    }

    @Override
    public double getAvgVideoBps()
    {
        return mVideoView.getAvgVideoBps();
    }

    @Override
    public double getVideoFps()
    {
        return mVideoView.getVideoFps();
    }
    @Override
    public void onCompletion(Bundle bundle)
    {
        LogUtils.logInfo(TAG, "onCompletion");
        if (mPlayerListener != null)
        {
            mPlayerListener.onCompletion(bundle);
        }
        boolean isLooping = false;
        if (bundle != null)
        {
            isLooping = bundle.getBoolean("isLooping", false);
        }
        if (bundle != null && !isLooping)
        {
            if (mStopWhenCompleted)
            {
                // 4: stopped
                setState(4);
                if (mPlayerListener != null)
                {
                    mPlayerListener.onStopped();
                }
            }
            else
            {
                setState(3);//completed相当于暂停状态
                if (mPlayerListener != null)
                {
                    mPlayerListener.onPaused();
                }
            }
        }
    }

    @Override
    public boolean onInfo(int event, String buffPercent, Bundle info)
    {
        LogUtils.logInfo(TAG, "onInfo: event = " + event);
        if (event == 701)
        {
            LogUtils.logInfo(TAG, "onInfo, MEDIA_INFO_BUFFERING_START");
            // 10: buffering
            mMinorState = 10;
            if (mPlayerListener != null)
            {
                mPlayerListener.onBufferingStart();
            }
        }
        else if (event == 702)
        {
            LogUtils.logInfo(TAG, "onInfo, MEDIA_INFO_BUFFERING_END");
            // 11: buffer completed
            mMinorState = 11;
            if (mPlayerListener != null)
            {
                mPlayerListener.onBufferingComplete(info);
            }
        }
        else if (event == 3)
        {
            LogUtils.logInfo(TAG, "onInfo, MEDIA_INFO_VIDEO_RENDERING_START");
            // If rendering starts while still marked as buffering, the missing buffering end is
            // synthesized with a null info bundle before onRealVideoStart.
            if (mMinorState == 10)
            {
                LogUtils.logInfo(TAG, "onInfo, MEDIA_INFO_VIDEO_RENDERING_START, so send MEDIA_INFO_BUFFERING_END by myself");
                mMinorState = 11;
                if (mPlayerListener != null)
                {
                    mPlayerListener.onBufferingComplete(null);
                }
            }
            if (mPlayerListener != null) {
                mPlayerListener.onRealVideoStart();
            }

            if (mEventBus != null)
            {
                PlayerEvent event1 = new PlayerEvent("beebus://playerinfo/real_video_start");
                event1.videoInfo = mVideoInfo;
                mEventBus.postEvent(event1);
            }
        }
        else if (event == 8005)
        {//OTHER_INFORMATION
            LogUtils.logInfo(TAG, "onInfo, OTHER_INFORMATION");
            if (mPlayerListener != null)
            {
                mPlayerListener.onInfo(event, buffPercent ,info);
            }
        }
        else if (event == 1000)
        {
            // The file size arrives as the string argument; Long.valueOf throws
            // NumberFormatException if it is not numeric.
            LogUtils.logInfo(TAG, "onInfo, VIDEO_SIZE, info=" + buffPercent);
            if (mPlayerListener != null)
            {
                mPlayerListener.onVideoFileSizeChanged(Long.valueOf(buffPercent));
            }
        }
        else if (event == 8002)
        {//timeDetail
            // 8002 goes only to the report event, not to the listener.
            if (mReportEvent != null)
            {
                mReportEvent.recordTimeDetail(buffPercent);
            }
        }
        else if (event == 8004)
        {
            if (mPlayerListener != null)
            {
                mPlayerListener.onInfo(event, buffPercent ,info);
            }
        }
        return true;
    }

    @Override
    public void onError(int errType, String errMsg, Bundle extra, boolean isUpsError)
    {
        // The error state is set before the listener is told, so isPlaying-style checks in the
        // listener already see it.
        LogUtils.error2(TAG, "onError, code=" + errType +", msg=" + errMsg + ", isUpsError="+ isUpsError);
        setState(-1);
        if (mPlayerListener != null)
        {
            mPlayerListener.onError(errType, errMsg, extra, isUpsError);
        }
    }

    @Override
    public void onPrepared(Bundle bundle)
    {
        LogUtils.logInfo(TAG, "onPrepared, mIsMute=" + mIsMute);
        // Mute is applied once the player is ready, using the latest mIsMute, so a setMute made
        // before prepare takes effect here.
        if (mVideoView != null)
        {
            mVideoView.setMute(mIsMute);
        }
        if (mPlayerListener != null)
        {
            mPlayerListener.onPrepared(bundle);
        }
    }

    @Override
    public void onProgressUpdate(long currentPosition, long totalDuration)
    {
        if (mPlayerListener != null)
        {
            mPlayerListener.onProgressUpdate(currentPosition, totalDuration);
        }

        // Each progress tick also posts the position, as a string, with the current video info.
        if (mEventBus != null)
        {
            PlayerEvent event = new PlayerEvent("beebus://playerinfo/current_position_update");
            event.videoInfo = mVideoInfo;
            event.value = String.valueOf(currentPosition);
            mEventBus.postEvent(event);
        }
    }

    @Override
    public void onSeekComplete(Bundle bundle)
    {
        LogUtils.logInfo(TAG, "onSeekComplete");
        if (mPlayerListener != null)
        {
            mPlayerListener.onSeekComplete(bundle);
        }
    }

    @Override
    public void onVideoSizeChanged(int width, int height, Bundle bundle)
    {
        LogUtils.logInfo(TAG, "onVideoSizeChanged, " + width + "x" + height);
        if (mPlayerListener != null)
        {
            mPlayerListener.onVideoSizeChanged(width, height, bundle);
        }
    }

    @Override
    public void onUpsFinished(boolean success, SdkVideoInfo sdkVideoInfo)
    {
        // The info is stored even when UPS failed; success only adds the report record, and the
        // event is posted either way.
        mVideoInfo = sdkVideoInfo;
        if (success)
        {
            if (mReportEvent != null)
            {
                mReportEvent.recordUpsSuccess();
            }
        }
        if (mEventBus != null)
        {
            PlayerEvent event = new PlayerEvent("beebus://playerinfo/get_video_info_success");
            event.videoInfo = mVideoInfo;
            mEventBus.postEvent(event);
        }
    }

    @Override
    public void onVideoFileSizeChanged(long fileSize)
    {
        LogUtils.logInfo(TAG, "onVideoFileSizeChanged, fileSize=" + fileSize);
        if (mPlayerListener != null)
        {
            mPlayerListener.onVideoFileSizeChanged(fileSize);
        }
    }
    @Override
    public boolean shouldContinuePlay()
    {
        // Returns true exactly when a player listener is set.
        boolean shouldContinue = false;
        if (mPlayerListener != null)
        {
            shouldContinue = (mPlayerListener != null);
        }
        return shouldContinue;
    }

    @Override
    public void onCpuUsage(float usage)
    {
        // CPU usage goes only to the report event, when one is set.
        if (mReportEvent != null)
        {
            mReportEvent.recordCpuUsage(usage);
        }
    }

    private void runOnWorkThread(Runnable runnable)
    {
        // Looks up the framework's TaskScheduleService on each call and runs the task on its IO
        // executor.
        TaskScheduleService taskScheduleService = LauncherApplicationAgent.getInstance().getMicroApplicationContext().findServiceByInterface(TaskScheduleService.class.getName());
        taskScheduleService.acquireExecutor(TaskScheduleService.ScheduleType.IO).execute(runnable);
    }

    @Override
    public Bitmap capture()
    {
        if (mVideoView != null)
        {
            return mVideoView.takeSnapshot();
        }
        return null;
    }

    @Override
    public boolean isCurrentVideoCachedOrLocal()
    {
        // Always false for this controller, whatever video is set.
        return false;
    }

}
