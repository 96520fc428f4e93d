/*
 * Hosts an on-demand media-flow player inside the base player view. initPlayer configures an
 * MFVodPlayer from a VideoConfig (decoder choice, volume, looping, super resolution, subtitle SEI
 * frames) and routes its callbacks to the base-class listeners, mostly on the UI thread. startPlay
 * builds the texture view, then startInternal sets storage, biz id, definition and code before
 * starting the player. The player later calls mUrlPreProcessor to turn the video id into a
 * playable URL, blocking until the UPS lookup answers. Hardware-decode and AudioTrack errors lead
 * to resetAndPlay, which rebuilds player and view container and restarts at zero; release marks
 * the view so later recovery is skipped.
 */
package com.alipay.mobile.beehive.video.base.view.mfvod;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Surface;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mediaflow.MFVodPlayer;
import com.alipay.mediaflow.interfaces.MFPlayerInterface;
import com.alipay.mediaflow.utils.ConfigUtils;
import com.alipay.mediaflow.utils.ErrorEventLogUtil;
import com.alipay.mobile.beehive.eventbus.EventBusManager;
import com.alipay.mobile.beehive.utils.LogUtils;
import com.alipay.mobile.beehive.utils.RunnableUtils;
import com.alipay.mobile.beehive.utils.event.BeeEventBus;
import com.alipay.mobile.beehive.video.base.DefinitionUtils;
import com.alipay.mobile.beehive.video.base.VideoConfig;
import com.alipay.mobile.beehive.video.base.view.MFBasePlayerView;
import com.alipay.mobile.beehive.video.hwdec.HWDecUtils;
import com.youku.playerservice.data.SdkVideoInfo;

/**
 * Until initPlayer creates mPlayer, the playback methods below do nothing.
 */
public class MFVodPlayerView extends MFBasePlayerView {
    /**
     * MFVodPlayer Log标签
     */
    private final String TAG = "[MFlowJ]MFBasePlayerView-Vod[" + hashCode() +"]";

    /**
     * 释放MediaPlayer完成后为true
     */
    private boolean hasReleased = false;

    /**
     * MediaPlayer对象
     */
    private MFVodPlayer mPlayer;
    /**
     * 初始化传入的配置对象
     */
    private VideoConfig mConfig;

    private String mWaterMarkUrlForTab3 = "";
    /**
     * 清晰度
     */
    private int mDefinition;
    /**
     * 播放起始位置
     */
    private long mStartPosInMs;
    /**
     * 是否开启硬解
     */
    private boolean mUseHWDecode;
    /**
     * cCode
     */
    private String mCCode;
    /**
     * 事件总线
     */
    private BeeEventBus mEventBus;
    /**
     * UPS信息监听器
     */
    private OnUpsInfoListener mUpsListener;
    private OnSeekCompleteListener mSeekCompleteListener;
    private OnVideoFileSizeChangedListener mVideoFileSizeChangedListener;

    /**
     * Per-view monitor used by processUrl to wait for the asynchronous UPS callback.
     */
    private Object mUpsSyncObj = new Object();
    /**
     * Set only by forceEnableLocalStorage; once true it overrides the per-source local storage
     * choice made in startInternal.
     */
    private boolean mEnableLocalStorage = false;
    /**
     * Compared in startInternal to choose between the two fixed cCodes for the
     * NBVideoPlayerComponent business.
     */
    private String mAppId = "";

    /**
     * Passed to the HWDecUtils strategy checks and to error logging as the core name.
     */
    public static final String CORE_NAME = "mfvodplayer";

    public MFVodPlayerView(Context context) {
        super(context);
        init();
    }

    public MFVodPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MFVodPlayerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Each constructor calls this, so the AudioTrack flag is read from config once per view; after
     * a 16010 error, resetAndPlay sets it to false and it stays false.
     */
    private void init() {
        mEnableAudioTrack = ConfigUtils.getBooleanValue("mf_vod_audio_track_enable_android", false);
    }

    @Override
    protected boolean isCloseScreenCheck() {
        return ConfigUtils.getBooleanValue("beevideo_mfvodplayer_close_screen_check", false);
    }

    @Override
    public void initPlayer(final VideoConfig configure) {
        LogUtils.debug2(TAG, "initPlayer, configure=" + configure);
        this.mConfig = configure;

        if (mPlayer == null) {
            mPlayer = new MFVodPlayer();
        }

        mPlayer.setEnableAudioTrack(mEnableAudioTrack);
        mPlayer.setVideoUrlProcessor(mUrlPreProcessor);
        mPlayer.setParams(configure.videoId, false);

        mPlayer.setIsTransparentVideo(configure.isTransparentVideo);
        mPlayer.setLooping(configure.isLooping);
        if (configure.startPlayPos > 0) {
            mPlayer.setPosWhileStart(configure.startPlayPos);
        }
        // Volume is either 0 or 100; setMute uses the same two values.
        if (configure.isMuteWhenPlaying) {
            mPlayer.setVolume(0);
        } else {
            mPlayer.setVolume(100);
        }

        mPlayer.setEnablePtsPreProcess(ConfigUtils.getBooleanValue("mf_video_core_do_pts_preprocess_for_vod", true));

        //设置硬解还是软解
        String idForStrategy = configure.appId, appIdFromLegYoukuCode = configure.appId;
        String videoId = configure.videoId, businessId = configure.businessId;
        if (!TextUtils.isEmpty(appIdFromLegYoukuCode)) {
            mUseHWDecode = HWDecUtils.canUseHWDecodeByAppId(appIdFromLegYoukuCode, CORE_NAME);
        } else {
            idForStrategy = businessId;
            mUseHWDecode = HWDecUtils.canUseHWDecodeByBusinessId(businessId, CORE_NAME);
        }

        mUseHWDecode &= HWDecUtils.canUseHWDecodeByPrefix(businessId, CORE_NAME)
                && HWDecUtils.canUseHWDecodeByUrlDomain(videoId, CORE_NAME);
        LogUtils.debug2(TAG, "setConfigParams, canUseHWDecode=" + mUseHWDecode
                + ", appId=" + appIdFromLegYoukuCode + ", businessId=" + businessId
                + ", url=" + videoId);
        mPlayer.setUseHWDecoder(mUseHWDecode);

        // All of the settings in this block, including super resolution and SEI frames, are
        // applied only when extraInfo is present.
        if (configure.extraInfo != null) {
            // An explicit disableSuperResolution key wins. Otherwise super resolution is disabled
            // unless the config list contains businessId followed by ';'. Example: list "a;b;"
            // with businessId "b" leaves it enabled, while an empty businessId disables it.
            if (mConfig.extraInfo.containsKey("disableSuperResolution")) {
                boolean enable = mConfig.extraInfo.getBooleanValue("disableSuperResolution");
                mPlayer.setDisableSuperResolution(enable);
            } else {
                String bizIds = ConfigUtils.getConfigWithDefaultValue("mf_vod_enable_super_resolution_biz", "");
                if (TextUtils.isEmpty(mConfig.businessId) || !bizIds.contains(mConfig.businessId + ";")) {
                    mPlayer.setDisableSuperResolution(true);
                }
            }

            if (mConfig.extraInfo.containsKey("srModelPath") && mConfig.extraInfo.containsKey("srModelMd5")) {
                String srModelPath = mConfig.extraInfo.getString("srModelPath");
                String srModelMd5 = mConfig.extraInfo.getString("srModelMd5");
                mPlayer.setSrModel(srModelPath, srModelMd5);
            }

            JSONObject extraInfo = configure.extraInfo;
            // An explicit enableHWDecode key overrides every strategy check above, and it also
            // updates mUseHWDecode, which the error handler reads.
            if (extraInfo.containsKey("enableHWDecode")) {
                boolean enable = extraInfo.getBooleanValue("enableHWDecode");
                mPlayer.setUseHWDecoder(enable);
                mUseHWDecode = enable;
            }
            String reportString = extraInfo.getString("reportString");
            if (!TextUtils.isEmpty(reportString) && mReportEvent != null) {
                mReportEvent.reportString = reportString;
            }
            /**
             * 开启字幕文本模式相关配置，只有openTextMode为true时，才打开字幕功能
             * 开关默认开启，全局配置关闭时，整个app运行期完全关闭字幕功能
             * 黑名单配置不为空，且包含当前appId时，代表播放当前视频时不能启用字幕功能
             * 开关 > mf_vod_player_enable_sei_frame 字段
             * 其他 > mf_vod_sei_frame_blacklist 字段
             */
            boolean openTextMode = extraInfo.getBooleanValue("openTextMode");
            boolean seiSwitchOn = ConfigUtils.getBooleanValue("mf_vod_player_enable_sei_frame", true);
            String blackList = ConfigUtils.getConfig("mf_vod_sei_frame_blacklist");
            // The ';' suffix keeps "ab" from matching a blacklist entry such as "xab;". Example:
            // blacklist "x;y;" with strategy id "y" disables SEI even when openTextMode is true.
            boolean seiEnable = !(idForStrategy != null && !TextUtils.isEmpty(blackList) && blackList.contains(idForStrategy + ";"));
            mPlayer.setEnableSeiFrame(openTextMode && seiSwitchOn && seiEnable);
        }
        // Runs after the extraInfo override, so the reported core matches the decoder actually set
        // on the player.
        if (mReportEvent != null) {
            if (mUseHWDecode) {
                mReportEvent.decodeCore = "hardware";
            } else {
                mReportEvent.decodeCore = "software";
            }
        }
        mPlayer.setOnPreparedListener(new MFPlayerInterface.OnPreparedListener() {
            @Override
            public void onPrepared(int width, int height) {
                LogUtils.debug2(TAG, "onPrepared, video dimension=" + width + "x" + height);
                // The dimensions are stored on the callback thread so the UI runnable below, and
                // later resizes, see them.
                mVideoWidth = width;
                mVideoHeight = height;
                runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        viewContainer.setVideoSize(mVideoWidth, mVideoHeight);
                        // The size-changed and progress listeners are nested here, so they fire
                        // only when a prepared listener is set and the player has not been
                        // released.
                        if (mPreparedListener != null && mPlayer != null) {
                            Bundle bundle = new Bundle();
                            bundle.putInt("videoWidth", mPlayer.getVideoWidth());
                            bundle.putInt("videoHeight", mPlayer.getVideoHeight());
                            mPreparedListener.onPrepared(bundle);
                            if(mVideoSizeChangedListener != null) {
                                mVideoSizeChangedListener.onVideoSizeChanged(mVideoWidth, mVideoHeight, null);
                            }
                            if (mProgressUpdateListener != null) {
                                mProgressUpdateListener.onProgressUpdate(10, 0);
                            }
                        }
                    }
                });
            }
        });

        mPlayer.setErrorListener(new MFPlayerInterface.OnErrorListener() {
            @Override
            public void onError(final int what, final int arg1, final int arg2, final String desc) {
                LogUtils.error2(TAG, "onError, what=" + what + ", arg1=" + arg1 + ", arg2=" + arg2 + ", desc=" + desc);
                runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            //硬件解码失败的,强制切换软解播放
                            if (mUseHWDecode && (what == 16001 || what == 16002)) {
                                LogUtils.error2(TAG, "onError,changeToSoftware,硬件解码失败,准备切换软解解码.");
                                //再次重试播放的时候，强制设置为软解播放
                                resetAndPlay(what);
                                ErrorEventLogUtil.error(
                                        getCoreName(),
                                        "omxError",
                                        String.valueOf(what),
                                        "硬解异常切软解",
                                        mConfig.videoId
                                );
                                return;
                            } else if (what == 16010) {
                                // AudioTrack 出错时关闭 AudioTrack 重新播放
                                mEnableAudioTrack = false;
                                resetAndPlay(what);
                                return;
                            }
                        } catch (Throwable e) {
                            LogUtils.error3(TAG, e);
                        }
                        if (mPlayErrorListener != null) {
                            mPlayErrorListener.onError(what, desc, null, false);
                        }
                    }
                });
            }
        });
        mPlayer.setEofListener(new MFPlayerInterface.OnEofListener() {
            @Override
            public void onEofReached() {
                LogUtils.error2(TAG, "onEofReached");
                runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mCompletionListener != null) {
                            Bundle extra = null;
                            // The extra bundle is attached only while the player still reports
                            // running; otherwise the completion listener gets null.
                            if (mPlayer != null && mPlayer.isRunning()) {
                                extra = new Bundle();
                                extra.putBoolean("isRunning", true);
                            }
                            mCompletionListener.onCompletion(extra);
                        }
                    }
                });
            }
        });

        mPlayer.setInfoListener(new MFPlayerInterface.OnInfoListener() {
            @Override
            public void onInfo(final int what, final int arg1, final int arg2, final Bundle bundle) {
                LogUtils.info2(TAG, "onInfo, what=" + what + ", arg1=" + arg1 + ", arg2=" + arg2 + ", bundle=" + bundle);
                // Codes 2002, 2010 and 134 are dropped. 2004 and 2003 only update report
                // statistics, and 129 goes to the listener straight away on the callback thread.
                // Every other code, including 2005 and 2006, is forwarded on the callback thread,
                // or posted to the UI thread when the config switch is on.
                if (what == 2002) {
                    return;
                }
                if (what == 2005 || what == 2006) {
                    // 直接分发给外部监听器
                } else if (what == 2004) {
                    if (mReportEvent != null) {
                        // arg1 is stored multiplied by 1024; this scaling is the only conversion
                        // applied.
                        mReportEvent.avgRenderFps = arg1 * 1024;
                    }
                    return;
                } else if (what == 2003) {
                    LogUtils.debug2(TAG, "PlayerEventListener.onInfo, MF_MSG_VOD_DECODE_INFO, cost="
                            + arg1 + ", arg2=" + arg2 + ", bundle=" + bundle);
                    if (mReportEvent != null) {
                        mReportEvent.avgDecodeCost = arg1;
                    }
                    return;
                } else if (what == 2010) {
                    return;
                } else if (what == 134) {
                    return;
                } else if (what == 129) {
                    if (mInfoListener != null) {
                        mInfoListener.onInfo(what, arg1, arg2, bundle);
                    }
                    return;
                }
                if (!ConfigUtils.getBooleanValue("mf_vod_player_view_switch_ui_thread", false)) {
                    if (mInfoListener != null) {
                        mInfoListener.onInfo(what, arg1, arg2, bundle);
                    }
                    return;
                }

                runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mInfoListener != null) {
                            mInfoListener.onInfo(what, arg1, arg2, bundle);
                        }
                    }
                });
            }
        });
    }

    private MFVodPlayer.IVideoUrlPreProcessor mUrlPreProcessor = new MFVodPlayer.IVideoUrlPreProcessor() {
        @Override
        public MFVodPlayer.UrlResult processUrl(String videoId) {
            LogUtils.debug2(TAG, "processUrl, vid=" + videoId);
            final MFVodPlayer.UrlResult urlResult = new MFVodPlayer.UrlResult();
            // A one-element array so the anonymous callbacks can set the flag; the listener may
            // fire synchronously, in which case the wait below is skipped.
            final boolean[] upsDone = {false};
            MFUpsTools.getRealUrl(videoId, mCCode, mDefinition, mStartPosInMs, mConfig, new MFUpsTools.IUpsResultListener() {
                @Override
                public void onUpsSuccess(final MFUpsTools.UpsResult result) {
                    LogUtils.debug2(TAG, "processUrl.onUpsSuccess, result.m3uUrl=" + result.m3uUrl);
                    urlResult.finalUrl = result.m3uUrl;
                    // The flag is set before notifyAll, and the waiter re-checks it under the same
                    // lock, so a notify that happens before the wait starts is not lost.
                    upsDone[0] = true;
                    synchronized (mUpsSyncObj) {
                        mUpsSyncObj.notifyAll();
                    }
                    // Listeners are notified on whatever thread MFUpsTools calls back on, not on
                    // the UI thread.
                    if (mUpsListener != null) {
                        mUpsListener.onUpsFinished(true, result.info);
                    }
                    if (mVideoFileSizeChangedListener != null) {
                        SdkVideoInfo info = result.info;
                        if (info != null && info.getCurrentBitStream() != null) {
                            mVideoFileSizeChangedListener.onVideoFileSizeChanged(info.getCurrentBitStream().getSize());
                        }
                    }
                }

                @Override
                public void onUpsFailed(final int errCode, String codeMsg, final MFUpsTools.UpsResult result) {
                    LogUtils.error2(TAG, "processUrl.onUpsFailed, errCode=" + errCode + ", codeMsg=" + codeMsg);
                    urlResult.code = errCode;
                    urlResult.desc = codeMsg;
                    upsDone[0] = true;
                    synchronized (mUpsSyncObj) {
                        mUpsSyncObj.notifyAll();
                    }
                    if (mUpsListener != null) {
                        mUpsListener.onUpsFinished(false, result.info);
                    }
                }
            });

            if (!upsDone[0]) {
                synchronized (mUpsSyncObj) {
                    try {
                        LogUtils.debug2(TAG, "processUrl, wait for ups!");
                        // 回调可能在进入同步块之前已经完成
                        while (!upsDone[0]) {
                            mUpsSyncObj.wait();
                        }
                        LogUtils.debug2(TAG, "processUrl, wait for ups finished!");
                    } catch (InterruptedException e) {
                        LogUtils.error2(TAG, "mUpsSyncObj.wait()异常：" + e);
                        urlResult.code = -1;
                        // The interrupt status is restored so callers higher up can still see it;
                        // code -1 marks the result as failed.
                        Thread.currentThread().interrupt();
                    }
                }
            }

            // A released or stopped player turns even a successful lookup into code -1, so a stale
            // URL is not used.
            if (mPlayer == null || !mPlayer.isRunning()) {
                LogUtils.debug2(TAG, "processUrl, is not Playing!");
                urlResult.code = -1;
            }

            LogUtils.debug2(TAG, "processUrl, upsResult=" + urlResult);
            return urlResult;
        }
    };

    /**
     * Restarts the existing player with a new source and does not rebuild the view container. It
     * can force software decoding, and it is a no-op after release.
     */
    private void resetAndPlayWithVid(String vid, boolean forceSoftDec) {
        LogUtils.debug2(TAG, "resetAndPlayWithSoftDec, vid=" + vid + ", hasReleased=" + hasReleased + ", forceSoftDec=" + forceSoftDec);
        if (!hasReleased && mPlayer != null) {
            mPlayer.stopPlay();
            mPlayer.setParams(vid, false);
            if (forceSoftDec) {
                mPlayer.setUseHWDecoder(false);
            }
            mPlayer.startPlay();
        }
    }

    /**
     * Rebuilds everything after a recoverable error: the old player is stopped at once but
     * released only after a configurable delay (default 200 ms) on the view's handler. Then the
     * view container is recreated, a new player is configured from the same mConfig, and playback
     * restarts at position 0.
     */
    private void resetAndPlay(int errorCode) {
        LogUtils.debug2(TAG, "resetAndPlay, hasReleased=" + hasReleased + ", errorCode=" + errorCode + ", mPlayer="+mPlayer);
        if (hasReleased) {
            return;
        }
        if (mPlayer != null) {
            mPlayer.stopPlay();
            final MFVodPlayer playerToRelease = mPlayer;
            int delayTime = ConfigUtils.getIntValue("mf_video_core_release_delay_mfvodplayer", 200);
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    LogUtils.debug2(TAG, "resetAndPlay, release player, toReleasePlayer=" + playerToRelease);
                    playerToRelease.release();
                }
            }, delayTime);
        }
        viewContainer.release();
        removeView(viewContainerParent);
        inflateViewContainer(mContext);
        initViewContainer(mConfig);

        // Assigned before initPlayer so its null check reuses this instance instead of creating
        // another.
        mPlayer = new MFVodPlayer();
        initPlayer(mConfig);

        // initPlayer may have chosen hardware decoding again, so for hardware errors it is
        // switched off afterwards and reported as "hard_software".
        if (errorCode == 16001 || errorCode == 16002) {
            mUseHWDecode = false;
            mPlayer.setUseHWDecoder(mUseHWDecode);
            if (mReportEvent != null) {
                mReportEvent.decodeCore = "hard_software";
            }
        }

        startPlay(0);
    }

    @Override
    public void onPlayerSurfaceSet(Surface surface, int surfWidth, int surfHeight) {
        LogUtils.debug2(TAG, "onPlayerSurfaceSet, surface=" + surface + ", surfWidth=" + surfWidth + ", surfHeight=" + surfHeight);
        // A zero or negative size, or a released player, leaves the previous surface in place.
        if (surfWidth <= 0 || surfHeight <= 0 || mPlayer == null) {
            LogUtils.error2(TAG, "setPlayerSurface, surfWidth or surfHeight invalid!!");
            return;
        }
        mPlayer.setSurface(surface, surfWidth, surfHeight);
    }

    /**
     * 设置事件总线
     *
     * @param eventBus 事件总线
     */
    public void setEventBus(BeeEventBus eventBus) {
        this.mEventBus = eventBus;
    }

    @Override
    protected String getCoreName() {
        return CORE_NAME;
    }

    @Override
    public void startPlay(final int startPos) {
        LogUtils.debug2(TAG, "startPlay called");
        runOnUIThread(new Runnable() {
            @Override
            public void run() {
                viewContainer.createTextureView(MFVodPlayerView.this);
            }
        });
        if (mPlayer != null) {
            startInternal(startPos);
        }
    }

    private void startInternal(long startPos) {
        // Reads mConfig, so initPlayer must have run first.
        LogUtils.debug2(TAG, "startInternal, ms=" + startPos);
        String videoId = mConfig.videoId;
        if (!TextUtils.isEmpty(videoId)) {
            if (videoId.startsWith("rtmp") || videoId.startsWith("/") || videoId.startsWith("file://")) {
                mPlayer.setEnableLocalStorage(false);
            } else {
                if (mConfig.isLooping) {
                    mPlayer.setEnableLocalStorage(true);
                } else {
                    mPlayer.setEnableLocalStorage(false);
                }
            }
        }

        // forceEnableLocalStorage overrides the choice above for every source type.
        if (mEnableLocalStorage) {
            mPlayer.setEnableLocalStorage(true);
        }

        // appId is preferred as the biz id, with businessId as fallback, matching the priority
        // used for the decoder strategy.
        String bizId = mConfig.appId;
        if (TextUtils.isEmpty(bizId)) {
            bizId = mConfig.businessId;
        }
        mPlayer.setBizId(bizId);

        mDefinition = DefinitionUtils.getDefaultDefinition(mContext);
        LogUtils.debug2(TAG, "startInternal, default definition=" + mDefinition);
        mStartPosInMs = startPos;

        String cCode = "";
        // Businesses whose id starts with NBVideoPlayerComponent get one of two fixed codes,
        // chosen by mAppId; all others use youkuCCode from the config.
        if (!TextUtils.isEmpty(mConfig.businessId) && mConfig.businessId.startsWith("NBVideoPlayerComponent")) {
            if ("APP_ID_PLACEHOLDER".equals(mAppId)) {
                cCode = "01010113";
            } else {
                cCode = "01010112";
            }
        } else {
            cCode = mConfig.youkuCCode;
        }
        mCCode = cCode;
        JSONObject params = mConfig.extraInfo;
        if (params != null) {
            String ptoken = params.getString("ptoken");
            String stoken = params.getString("stoken");
            if (!TextUtils.isEmpty(cCode)) {
                mCCode = cCode;
            }
            if (params.containsKey("definition")) {
                int innerDefinition = params.getIntValue("definition");
                LogUtils.debug2(TAG, "startInternal, innerDefinition=" + innerDefinition);
                // Only a positive definition in extraInfo replaces the default one from
                // DefinitionUtils; 0 or a missing key keeps the default.
                if (innerDefinition > 0) {
                    mDefinition = innerDefinition;
                }
            }
            int srcType = params.getIntValue("srcType");
        }
        if (!TextUtils.isEmpty(videoId)) {
            // Trimming can leave an empty string (e.g. "  "), so the id is checked again before
            // starting.
            videoId = videoId.trim();
        } else {
            return;
        }
        if (TextUtils.isEmpty(videoId)) {
            return;
        }
        mPlayer.setParams(videoId, false);
        LogUtils.debug2(TAG, "before startPlay, mreferer=" + mRefererUrl);
        mPlayer.startPlay();
    }

    @Override
    public void seekTo(long timeInMs) {
        LogUtils.debug2(TAG, "seekTo called, time=" + timeInMs);
        if (mPlayer != null) {
            // Only the target time varies; the other three arguments are always passed as 1, 0, 0.
            mPlayer.seekTo(timeInMs, 1, 0, 0);
        }
    }

    @Override
    public void pause() {
        LogUtils.debug2(TAG, "pause called");
        if (mPlayer != null) {
            mPlayer.pausePlay();
        }
    }

    @Override
    public void resume() {
        LogUtils.debug2(TAG, "resume called");
        if (mPlayer != null) {
            mPlayer.resumePlay();
        }
    }

    @Override
    public void stop() {
        LogUtils.debug2(TAG, "stop called");
        if (mPlayer != null) {
            mPlayer.stopPlay();
        }
    }

    @Override
    public void release() {
        LogUtils.debug2(TAG, "release called");
        hasReleased = true;
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
        if (viewContainer != null) {
            viewContainer.release();
        }

        if (HWDecUtils.isHWDecoderOpened()) {
            // The hardware decoder slot is closed under this view's hash code.
            HWDecUtils.closeOneHWDecoder(this.hashCode());
        }

        if (mEventBusSubscriber != null) {
            EventBusManager.getInstance().unregister(mEventBusSubscriber);
        }
    }

    @Override
    public long getCurrentPosition() {
        // Returns 0 when no player exists, for example after release.
        long curPos = 0;
        if (mPlayer != null) {
            curPos = mPlayer.getCurrentPosition();
        }
        LogUtils.debug2(TAG, "getCurrentPosition called, currentPosition=" + curPos);
        return curPos;
    }

    @Override
    public void setMute(boolean mute) {
        if (mPlayer == null) {
            return;
        }
        if (mute) {
            mPlayer.setVolume(0);
        } else {
            mPlayer.setVolume(100);
        }
    }

    @Override
    public void setPlaySpeed(float speedInf) {
        if (mPlayer != null) {
            // The rate is passed as a truncated percentage, e.g. 1.5 becomes 150 and 0.75 becomes
            // 75.
            mPlayer.setPlayRate((int) (speedInf * 100));
        }
    }

    public interface OnSeekCompleteListener {
        void onSeekComplete(Bundle bundle);
    }

    public interface OnUpsInfoListener {
        void onUpsFinished(boolean success, SdkVideoInfo videoInfo);
    }

    public interface OnVideoFileSizeChangedListener {
        void onVideoFileSizeChanged(long videoFileSize);
    }

    public void setOnSeekCompleteListener(OnSeekCompleteListener listener) {
        mSeekCompleteListener = listener;
    }

    public void setUpsListener(OnUpsInfoListener listener) {
        this.mUpsListener = listener;
    }

    public void setOnVideoFileSizeChangedListener(OnVideoFileSizeChangedListener listener) {
        this.mVideoFileSizeChangedListener = listener;
    }

    public void setOnProgressUpdateListener(OnProgressUpdateListener listener) {
        mProgressUpdateListener = listener;
    }

    public void setAppId(String appId) {
        this.mAppId = appId;
    }

    private String mRefererUrl = "";

    public void setReferer(String url) {
        mRefererUrl = url;
    }

    public void forceEnableLocalStorage() {
        mEnableLocalStorage = true;
    }

    @Override
    public long getAvgVideoBitrate() {
        if (mPlayer != null) {
            return mPlayer.getAvgVideoBitrate();
        }
        // Without a player both statistics getters return 0.
        return 0;
    }

    @Override
    public double getVideoFrameRate() {
        if (mPlayer != null) {
            return mPlayer.getVideoFrameRate();
        }
        return 0;
    }

    private static String mPToken;
    private static String mSToken;

    /**
     * Posted to the main thread, so it can be called from any thread.
     */
    public void setFullScreen(final boolean isFullScreen) {
        RunnableUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (viewContainer != null) {
                    viewContainer.setFullScreen(isFullScreen);
                }
            }
        });
    }
}
