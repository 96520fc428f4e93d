/*
 * Turns a BaseMediaPlayer into a playback controller with its own state machine. It registers
 * itself as the player's listener and passes each callback on to the registered PlayEventListener
 * and PlayStatisticListener lists, while mCurrentState and mTargetState record where playback
 * stands. A play request goes through playVideo, which stops the old playback first. It then
 * either builds an SdkVideoInfo straight from the request or asks an UpsVideoInfoRequest for one.
 * onGetVideoInfoSuccess hands that info to the media player, pushes native properties through
 * setPlayerTimeout, and on the main thread runs the pending-start interceptors before calling
 * start. Start, seek, completion, loading, error and data-source switching each run as an
 * interceptor chain whose last link holds the built-in behavior.
 */
package com.youku.playerservice;

import android.content.Context;
import android.content.res.AssetManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Surface;

import com.alipay.mobile.beehive.utils.ConfigUtils;
import com.alipay.mobile.beehive.utils.LogUtils;
import com.alipay.mobile.beehive.utils.RunnableUtils;
import com.alipay.nativeplayer.Profile;
import com.alipay.player.util.Logger;
import com.alipay.player.util.OrangeConfigProxy;
import com.alipay.player.util.OrangeNamespaceConfig;
import com.alipay.uplayer.AssSubtitle;
import com.alipay.uplayer.OnCombineVideoListener;
import com.alipay.uplayer.OnLoadingStatusListenerNoTrack;
import com.alipay.uplayer.OnNetworkSpeedPerMinute;
import com.alipay.uplayer.OnScreenShotFinishListener;
import com.youku.playerservice.data.BitStream;
import com.youku.playerservice.data.IVideoInfoRequest;
import com.youku.playerservice.data.SdkVideoInfo;
import com.youku.playerservice.error.VideoRequestError;
import com.youku.playerservice.player.BaseMediaPlayer;
import com.youku.playerservice.player.IPlayer;
import com.youku.playerservice.statistics.PlayTimeTrack;
import com.youku.playerservice.statistics.proxy.UtProxy;
import com.youku.playerservice.statistics.proxy.VpmProxy;
import com.youku.playerservice.util.ListUtils;
import com.youku.playerservice.util.TLogUtil;
import com.youku.upsplayer.data.ConnectStat;
import com.youku.upsplayer.module.PreVideoSegs;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Implements both listener interfaces and IPlayer, so one instance is the API callers drive and
 * also the sink for every media-player callback wired up in addListener. Most callbacks are
 * re-broadcast unchanged, while the lifecycle ones (ad start, real start, loading, seek,
 * completion, error) also move the two state fields.
 */
public class BasePlayerImpl implements PlayEventListener, PlayStatisticListener, IPlayer {
    /**
     * Values for mReleaseState. stop and releaseInternal write them only when the current state is
     * STATE_LOADING: SEEKING_RELEASE if a seek was in flight, BUFFERING_RELEASE otherwise.
     * NOLOADING_RELEASE is only the initial value; nothing in this class writes it again, so the
     * field keeps the last recorded value across later plays.
     */
    public static final int BUFFERING_RELEASE = 2;
    public static final int NOLOADING_RELEASE = 0;
    public static final int SEEKING_RELEASE = 1;
    public static String TAG = "BasePlayerImpl";
    private boolean enableSEI;
    /**
     * True from a seek request until onSeekComplete, onRealVideoStart, stop or release clears it.
     * While it is true, onCurrentPositionUpdate drops position reports, so the seek target written
     * into mVideoInfo is not overwritten by stale positions. stop and releaseInternal read it
     * before clearing it to pick the release state.
     */
    private boolean isSeeking;
    /**
     * Language chosen by the last successful changeLanguage. playVideo copies it into any request
     * that carries no language code of its own.
     */
    private String mLanguage;
    private BaseMediaPlayer mMediaPlayer;
    private OnCombineVideoListener mOnCombineVideoListener;
    private OnScreenShotFinishListener mOnScreenShotFinishListener;
    private PlayTimeTrack mPlayTimeTrack;
    private PlayerConfig mPlayerConfig;
    protected PlayVideoInfo mPlayVideoInfo;
    /**
     * Zero means no speed has been set yet. setPlaySpeed ignores a first request for speed 1 so
     * the value stays zero, and onQualityChangeSuccess re-applies the speed to the media player
     * only when it is nonzero.
     */
    private double mPlaySpeed;
    /**
     * Native property map rebuilt by setPlayerTimeout and passed whole to setPropertyTimeout.
     * Because it is a field, keys written for one video persist into the next unless
     * setPlayerTimeout removes or overwrites them.
     */
    private Map<Integer, String> mPlayerTimeout = new ConcurrentHashMap();
    /**
     * Starts as an empty SdkVideoInfo, so getters such as getDuration and getVideoInfo have an
     * object to read before the first request completes. It is replaced on direct play, on request
     * success, and on failure when the error carries video info.
     */
    private SdkVideoInfo mVideoInfo = new SdkVideoInfo();
    protected IVideoInfoRequest mVideoInfoRequest;
    public int mReleaseState = 0;
    /**
     * Copy-on-write lists, so a listener may add or remove listeners while a callback is being
     * dispatched; each loop walks the snapshot taken when it began.
     */
    private List<PlayEventListener> mPlayEventListeners = new CopyOnWriteArrayList();
    private List<PlayStatisticListener> mPlayStatisticListeners = new CopyOnWriteArrayList();
    private Context mContext;
    /**
     * Interceptor lists filled through the add/set methods. Each dispatch copies a list into a
     * fresh ArrayList and appends its built-in step, so the stored list never holds that step and
     * is not changed by a dispatch.
     */
    private final List<Interceptor<Void>> mPendingStartInterceptors = new ArrayList<>();
    private final List<Interceptor<Void>> mStartLoadingInterceptors = new ArrayList<>();
    private final List<Interceptor<Integer>> mSwitchDataSourceInterceptors = new ArrayList<>();
    private final List<Interceptor<Void>> mCompleteInterceptors = new ArrayList<>();
    /**
     * Cleared at the start of every playVideoInternal and set only by onRealVideoStart, so it
     * tells whether the main video (not an ad) has begun for the current request.
     */
    private boolean realStarted;

    /**
     * mCurrentState is the observed state; mTargetState is the state to return to once loading
     * ends, because onEndLoading copies target into current. Example: after start the pair is
     * STARTED/STARTED, onStartLoading makes current LOADING, and onEndLoading restores STARTED.
     */
    private static final int STATE_ERROR              = 3;
    private static final int STATE_IDLE               = 0;
    private static final int STATE_INITIALIZED        = 1;
    private static final int STATE_PAUSED             = 9;
    private static final int STATE_PREPARED           = 2;
    private static final int STATE_PREPARING          = 4;
    private static final int STATE_RELEASED           = 10;
    private static final int STATE_STOPPED            = 11;

    /**
     * These four are written to mCurrentState alone by the ad and loading callbacks, leaving
     * mTargetState at its earlier value. The exceptions are STATE_STARTED, which start from a
     * pause and onRealVideoStart also write to the target, and STATE_PREPARING, which start writes
     * to both fields.
     */
    private static final int STATE_PLAYING_AD         = 5;
    private static final int STATE_STARTED            = 6;
    private static final int STATE_PLAYING_MID_AD     = 7;
    private static final int STATE_LOADING            = 8;
    private int mCurrentState = STATE_IDLE;
    private int mTargetState = STATE_IDLE;

    /**
     * Builds and configures the media player before any listener is attached. playerConfig must be
     * non-null, since its user agent and player mode are read here. The native profile is
     * initialized with that user agent, then addListener wires callbacks, then the default data
     * source processor and the player mode are set.
     */
    public BasePlayerImpl(Context context, PlayerConfig playerConfig) {
        this.mContext = context;
        this.mPlayerConfig = playerConfig;
        this.mMediaPlayer = new BaseMediaPlayer();
        this.mMediaPlayer.setPlayerConfig(this.mPlayerConfig);
        Profile.initProfile("YoukuNativePlayer", this.mPlayerConfig.getUserAgent(), context);
        addListener();
        this.mMediaPlayer.setDataSourceProcessor(new DefaultDataSourceProcessor());
        this.mMediaPlayer.setPlayerMode(playerConfig.getPlayerMode());
    }

    /**
     * Points every callback of the media player at this instance. Two callbacks get small adapters
     * because their shapes differ: the no-track loading pair, and the per-minute network
     * statistics, which are turned into onInfo calls.
     */
    private void addListener() {
        this.mMediaPlayer.setOnBufferingUpdateListener(this);
        this.mMediaPlayer.setOnCompletionListener(this);
        this.mMediaPlayer.setOnRealVideoCompletionListener(this);
        this.mMediaPlayer.setOnErrorListener(this);
        this.mMediaPlayer.setOnPreparedListener(this);
        this.mMediaPlayer.setOnSeekCompleteListener(this);
        this.mMediaPlayer.setOnVideoSizeChangedListener(this);
        this.mMediaPlayer.setOnCurrentPositionUpdateListener(this);
        this.mMediaPlayer.setOnScreenShotFinishListener(this);
        this.mMediaPlayer.setOnCombineVideoListener(this);

        this.mMediaPlayer.setOnADPlayListener(this);
        this.mMediaPlayer.setOnPostADPlayListener(this);
        this.mMediaPlayer.setOnADCountListener(this);
        this.mMediaPlayer.setOnMidADPlayListener(this);
        this.mMediaPlayer.setOnRealVideoStartListener(this);
        this.mMediaPlayer.setOnLoadingStatusListener(this);

        // 设置不做loading埋点的加载状态回调
        this.mMediaPlayer.setOnLoadingStatusListenerNoTrack(new OnLoadingStatusListenerNoTrack() {
            // Routes to onNoTrackStartLoading, which runs the start-loading interceptors but
            // leaves the state alone.
            public final void onStartLoading() {
                onNoTrackStartLoading();
            }

            // Routes to onNoTrackEndLoading, which checks for a stopped or released player before
            // notifying.
            public final void onEndLoading() {
                onNoTrackEndLoading();
            }
        });


        this.mMediaPlayer.setOnTimeOutListener(this);
        this.mMediaPlayer.setOnInfoListener(this);
        this.mMediaPlayer.setOnNetworkSpeedListener(this);
        // Per-minute network data goes only to statistic listeners, packed as onInfo with fixed
        // what codes: the speed in kbps as extra under 2300, the byte count as extra under 60001
        // with the seconds argument dropped, and the raw object under 60002.
        this.mMediaPlayer.setOnNetworkSpeedPerMinute(new OnNetworkSpeedPerMinute() {
            public final void onSpeedUpdate(int kbps) {
                for (PlayStatisticListener playStatisticListener : BasePlayerImpl.this.mPlayStatisticListeners) {
                    playStatisticListener.onInfo(2300, kbps, 0, null, 0);
                }
            }

            public final void onNetWorkIncome(int bytes, int seconds) {
                for (PlayStatisticListener playStatisticListener : BasePlayerImpl.this.mPlayStatisticListeners) {
                    playStatisticListener.onInfo(60001, bytes, 0, null, 0);
                }
            }

            public final void onNetWorkSpeed(Object obj) {
                for (PlayStatisticListener playStatisticListener : BasePlayerImpl.this.mPlayStatisticListeners) {
                    playStatisticListener.onInfo(60002, 0, 0, obj, 0);
                }
            }
        });
        this.mMediaPlayer.setOnPlayHeartListener(this);
        this.mMediaPlayer.setOnVideoIndexUpdateListener(this);
        this.mMediaPlayer.setOnVideoRealIpUpdateListener(this);
        this.mMediaPlayer.setOnConnectDelayListener(this);
        this.mMediaPlayer.setOnQualityChangeListener(this);
        this.mMediaPlayer.setOnHttp302DelayListener(this);
        this.mMediaPlayer.setOnIsInitialListener(this);
        this.mMediaPlayer.setOnDropVideoFramesListener(this);
        this.mMediaPlayer.setOnVideoRealIpUpdateListener(this);
        this.mMediaPlayer.setOnNetworkErrorListener(this);
        this.mMediaPlayer.setOnPreLoadPlayListener(this);
        this.mMediaPlayer.setOnVideoCurrentIndexUpdateListener(this);
        this.mMediaPlayer.setOnCdnSwitchListener(this);
        this.mMediaPlayer.setOnCpuUsageListener(this);
        this.mMediaPlayer.setOnSliceUpdateListener(this);
        this.mMediaPlayer.setOnSubtitleListener(this);
    }

    /**
     * Entry point for a new video. A null request or empty vid is logged and ignored. Otherwise
     * the request may be changed in place by inheriting mLanguage, and stop runs first so the
     * previous playback is torn down and its listeners receive onRelease before the new request
     * begins.
     */
    public void playVideo(final PlayVideoInfo info) {
        if (info == null || TextUtils.isEmpty(info.vid)) {
            LogUtils.error2(TAG, "playVideo Error, invalid playVideoInfo");
            return;
        }
        if (TextUtils.isEmpty(info.languageCode)) {
            info.setLanguageCode(this.mLanguage);
        }

        LogUtils.debug2(TAG, "playVideo, call stop first");
        stop();
        LogUtils.debug2(TAG, "playVideo, call stop finished");

        this.playVideoInternal(info);
    }

    /**
     * Resets state to INITIALIZED before anything else, so a stale success or failure arriving
     * later is no longer dropped as stopped. It cancels any earlier request and tells listeners
     * about the new one, then takes one of three paths: direct play from data already in the
     * request, a subclass preload or cache hook, or an UPS request.
     */
    private void playVideoInternal(PlayVideoInfo info) {
        LogUtils.debug2(TAG, "playVideoInternal, vid=" + info.vid);
        TLogUtil.playLog("playVideoInternal:" + info.vid);
        mCurrentState = STATE_INITIALIZED;
        mTargetState = STATE_INITIALIZED;
        this.realStarted = false;
        this.mPlayVideoInfo = info;
        if (this.mVideoInfoRequest != null) {
            this.mVideoInfoRequest.cancel();
        }
        for (PlayEventListener playEventListener : this.mPlayEventListeners) {
            playEventListener.onNewRequest(info);
        }

        //预缓存直接起播
        if (info.isPlayDirectly()) {
            LogUtils.debug2(BasePlayerImpl.TAG,"StartPlayTrack ups预缓存起播");
            // A direct URL wins over a segment list. If the request has neither, the previous
            // mVideoInfo object is kept and only the fields set below are written onto it.
            if (info.getUrl() != null) {
                this.mVideoInfo = new SdkVideoInfo(info.getUrl(), info.wrapUrlToM3U8);
                this.mVideoInfo.antiTheaftBean.ckey = info.getCkey();
                this.mVideoInfo.antiTheaftBean.psid = info.getPsid();
                this.mVideoInfo.setCurrentQuality(info.getRequestQuality());
                this.mVideoInfo.setDirectUrlDrmKey(info.getDrmKey());
            } else if (info.getStreamSegList() != null) {
                this.mVideoInfo = new SdkVideoInfo(info.getStreamSegList(), info.getSegsTotalVideoMilliSeconds(), info.getStartTime());
                this.mVideoInfo.setCurrentQuality(info.getRequestQuality());
            }
            // A negative point means no start position; zero or more becomes the stored progress.
            if (info.getPoint() >= 0) {
                this.mVideoInfo.setProgress(info.getPoint());
            }
            this.mVideoInfo.setPlayVideoInfo(info);
            this.mVideoInfo.setTitle(info.getTitle());
            this.mVideoInfo.setVid(info.getVid());
            this.mVideoInfo.setShowId(info.getShowId());
            // Only play type 4 marks the video as HLS on this path.
            this.mVideoInfo.setHLS(info.getPlayType() == 4);
            this.mVideoInfo.setIsPanorama(info.panorama);
            // Start and end of the UPS request are recorded back to back, so the timing record
            // shows a request of zero length on the direct path.
            PlayTimeTrack playTimeTrack = this.mPlayTimeTrack;
            if (playTimeTrack != null) {
                playTimeTrack.onStartReqUps();
                this.mPlayTimeTrack.onEndReqUps();
            }
            // Called on the current thread; the state is INITIALIZED here, so the success handler
            // does not drop it.
            onGetVideoInfoSuccess(this.mVideoInfo);
            return;
        }

        // A fresh request object is made for every play and stored before the hooks below run, so
        // a subclass that takes over the request can reach it through getVideoInfoRequest.
        this.mVideoInfoRequest = new UpsVideoInfoRequest(this.mContext, this.mPlayerConfig, this.mPlayTimeTrack);
        // Both hooks return false in this class; a subclass that returns true takes over loading,
        // and no UPS request is issued here. The cache-manager hook is only consulted for requests
        // not marked as cached.
        if (isPreloadStrategy(info)){
            return;
        }

        if (!info.isCache()){
            if (isUseGoPlayCacheManager(info)){
                LogUtils.debug2(TAG, "playVideoInternal,  UseGoPlayCacheManager");
                return;
            }
        }

        if (this.mPlayTimeTrack != null) {
            this.mPlayTimeTrack.onRequestVideo();
        }

        LogUtils.debug2(TAG, "playVideoInternal, call getUpsDataAndPlay");
        // Config switch, off by default. When on, the request is wrapped in a Runnable handed to
        // mMediaPlayer.prepare; when off it is issued directly. The Runnable reads the
        // mVideoInfoRequest field when it runs, so a newer playVideo that replaced the field first
        // makes the task use the newer request object.
        if (ConfigUtils.getBooleanConfig("beevideo_android_async_ups", false)) {
            BaseMediaPlayer mediaPlayer = mMediaPlayer;

            Runnable requestTask;
            requestTask = new Runnable() {
                public final void run() {
                    BasePlayerImpl.this.getUpsDataAndPlay(BasePlayerImpl.this.mVideoInfoRequest, info);
                }
            };

            mediaPlayer.prepare(requestTask);
        } else {
            this.getUpsDataAndPlay(this.mVideoInfoRequest, info);
        }
    }

    /**
     * Bridges the request callback to the synchronized success and failure handlers, which drop
     * results once the player is stopped or released. onStat only stores the UPS timing bean, and
     * only when a PlayTimeTrack exists.
     */
    private void getUpsDataAndPlay(IVideoInfoRequest request, PlayVideoInfo playVideoInfo) {
        request.request(playVideoInfo, new IVideoInfoRequest.Callback() {
            public final void onSuccess(SdkVideoInfo videoInfo) {
                BasePlayerImpl.this.onGetVideoInfoSuccess(videoInfo);
            }

            public final void onFailure(VideoRequestError error) {
                BasePlayerImpl.this.onGetVideoInfoFailed(error);
            }

            public final void onStat(ConnectStat stat) {
                if (BasePlayerImpl.this.mPlayTimeTrack != null) {
                    BasePlayerImpl.this.mPlayTimeTrack.mUpsTimeTraceBean = stat.mUpsTimeTraceBean;
                }

            }
        });
    }

    public void start() {
        LogUtils.debug2(TAG, "start");
        this.startInternal();
    }

    /**
     * Runs a chain holding only the built-in start step, since addStartInterceptor stores nothing.
     * From PAUSED it resumes straight to STARTED. From PREPARED, RELEASED or STOPPED it moves to
     * PREPARING, and onRealVideoStart later makes it STARTED. Any other state, such as INITIALIZED
     * before video info arrives or ERROR, is only logged. Example: replay leaves RELEASED, so
     * start goes to PREPARING.
     */
    private void startInternal() {
        LogUtils.debug2(TAG, "startInternal");
        List<Interceptor<Void>> interceptors = new ArrayList<>();
        interceptors.add(new Interceptor<Void>() {
            @Override
            public void intercept(Chain<Void> chain) {
                LogUtils.debug2(TAG, "start");
                TLogUtil.playLog("start");
                if (mCurrentState == STATE_PAUSED) {
                    mCurrentState = STATE_STARTED;
                    mTargetState = STATE_STARTED;
                    // Listeners hear onStart, or onPreparing below, before the media player is
                    // told to start.
                    BasePlayerImpl.this.onStart();
                    mMediaPlayer.start();
                } else if (mCurrentState == STATE_PREPARED || mCurrentState == STATE_RELEASED
                        || mCurrentState == STATE_STOPPED) {
                    mCurrentState = STATE_PREPARING;
                    mTargetState = STATE_PREPARING;
                    BasePlayerImpl.this.onPreparing();
                    mMediaPlayer.start();
                } else {
                    LogUtils.error2(TAG, "start in wrong state, mCurrentState=" + mCurrentState + " mTargetState=" + mTargetState);
                }
            }
        });
        Chain<Void> chain = new RealInterceptionChain<Void>(interceptors, 0);
        chain.proceed();
    }

    /**
     * Only acts when the current video info has an after-video with segments at the current
     * quality. Seconds come from total_milliseconds_video / 1000 as a float: 15400 ms passes 15.4
     * to the player and stores Math.round(15.4) = 15 as afterVideoDuration, while 15500 ms stores
     * 16.
     */
    public void addAfterVideoInfo(int afterAdId) {
        if (this.mVideoInfo != null && this.mVideoInfo.hasAfterVideo()) {
            PreVideoSegs afterVideoSegs = this.mVideoInfo.getAfterVideoStreamSeg(this.mVideoInfo.getCurrentQuality());
            if (afterVideoSegs != null) {
                this.mVideoInfo.afterVideoDuration = Math.round(1.0f * afterVideoSegs.total_milliseconds_video / 1000F);
                mMediaPlayer.setAfterVideoUrl(getAfterVideoUrl(afterVideoSegs), 1.0f * afterVideoSegs.total_milliseconds_video / 1000F, afterAdId);
            }
        }
    }

    /**
     * Prefers the CDN URL and falls back to the RTMP URL without checking it, so that value may
     * itself be empty or null; null segments give an empty string.
     */
    private String getAfterVideoUrl(PreVideoSegs afterVideoSeg) {
        if (afterVideoSeg != null) {
            if (!TextUtils.isEmpty(afterVideoSeg.cdn_url)) {
                return afterVideoSeg.cdn_url;
            }
            return afterVideoSeg.rtmp_url;
        }
        return "";
    }

    public void pause() {
        this.pauseInternal();
    }

    /**
     * Pausing is refused before playback has begun and after it has ended or failed. It is
     * accepted while preparing, loading, playing, in ads, or already paused. Both states become
     * PAUSED, so a pause during LOADING also sets the target, and onEndLoading then keeps the
     * player paused instead of resuming.
     */
    private void pauseInternal() {
        LogUtils.debug2(TAG, "pauseInternal");
        TLogUtil.playLog("pause");
        if (mCurrentState == STATE_RELEASED || mCurrentState == STATE_STOPPED
                || mCurrentState == STATE_IDLE || mCurrentState == STATE_INITIALIZED
                || mCurrentState == STATE_ERROR || mCurrentState == STATE_PREPARED) {
            LogUtils.error2(TAG, "pause in wrong state, mCurrentState=" + mCurrentState);
            return;
        }
        if (mCurrentState == STATE_PREPARING) {
            LogUtils.error2(TAG, "pauseInternal, is in preparing");
        }
        mCurrentState = STATE_PAUSED;
        mTargetState = STATE_PAUSED;
        this.onPause();
        mMediaPlayer.pause();
    }

    /**
     * Synchronized with release and the video-info handlers, so a request result cannot interleave
     * with a stop. The release state is recorded before isSeeking is cleared because it reads that
     * flag. STOPPED, RELEASED and IDLE return early, so repeated stops send onRelease only once.
     * Either branch below sets both states to STOPPED and calls mMediaPlayer.stop; they differ
     * only in what they log.
     */
    public synchronized void stop() {
        LogUtils.debug2(TAG, "BasePlayerImpl, stop, mCurrentState=" + mCurrentState);
        TLogUtil.playLog("stop");
        if (mCurrentState == STATE_LOADING) {
            if (this.isSeeking) {
                this.mReleaseState = SEEKING_RELEASE;
            } else {
                this.mReleaseState = BUFFERING_RELEASE;
            }
        }
        this.isSeeking = false;
        if (mCurrentState == STATE_STOPPED || mCurrentState == STATE_RELEASED || mCurrentState == STATE_IDLE) {
            LogUtils.debug2(TAG, "BasePlayerImpl, stop finished");
            return;
        }
        // Listeners hear onRelease while mCurrentState still holds the pre-stop value, which is
        // also what the ad-state test below reads.
        this.onRelease();

        if (this.mMediaPlayer.getVoiceStatus() == 0 && (this.mCurrentState != STATE_PLAYING_MID_AD && this.mCurrentState != STATE_PLAYING_AD)) {
            mCurrentState = STATE_STOPPED;
            mTargetState = STATE_STOPPED;
            this.mMediaPlayer.stop();
            LogUtils.debug2(TAG, "正片播放时为静音状态，stop操作要恢复不静音");
            LogUtils.error2(TAG, "BasePlayerImpl, stop, really call stop");
        } else {
            mCurrentState = STATE_STOPPED;
            mTargetState = STATE_STOPPED;
            LogUtils.debug2(TAG, "BasePlayerImpl, stop, really call stop");
            this.mMediaPlayer.stop();
        }

        LogUtils.debug2(TAG, "BasePlayerImpl, stop finished");
    }

    /**
     * Synchronized for the same reason as stop, so a release cannot interleave with a video-info
     * result.
     */
    public synchronized void release() {
        LogUtils.debug2(TAG, "BasePlayerImpl, release");
        releaseInternal();
        LogUtils.debug2(TAG, "BasePlayerImpl, release finished");
    }

    /**
     * Mirrors stop, but only RELEASED and IDLE return early, so a release after stop still sends
     * onRelease again and calls mMediaPlayer.release. Both branches end in RELEASED, after which
     * start restarts through PREPARING.
     */
    private void releaseInternal() {
        LogUtils.debug2(TAG, "BasePlayerImpl, releaseInternal, mCurrentState=" + mCurrentState);
        TLogUtil.playLog("release");
        if (mCurrentState == STATE_LOADING) {
            if (this.isSeeking) {
                this.mReleaseState = SEEKING_RELEASE;
            } else {
                this.mReleaseState = BUFFERING_RELEASE;
            }
        }
        this.isSeeking = false;
        if (mCurrentState == STATE_RELEASED || mCurrentState == STATE_IDLE) {
            LogUtils.debug2(TAG, "BasePlayerImpl, releaseInternal finished");
            return;
        }
        this.onRelease();
        if (this.mMediaPlayer.getVoiceStatus() == 0 && (this.mCurrentState != STATE_PLAYING_MID_AD && this.mCurrentState != STATE_PLAYING_AD)) {
            mCurrentState = STATE_RELEASED;
            mTargetState = STATE_RELEASED;
            LogUtils.debug2(TAG, "BasePlayerImpl, releaseInternal, really call release");
            this.mMediaPlayer.release();
            LogUtils.debug2(TAG, "静音状态，release操作要恢复不静音");
        } else {
            mCurrentState = STATE_RELEASED;
            mTargetState = STATE_RELEASED;
            LogUtils.debug2(TAG, "BasePlayerImpl, releaseInternal, really call release");
            this.mMediaPlayer.release();
        }
        LogUtils.debug2(TAG, "BasePlayerImpl, releaseInternal finished");
    }

    public void seekTo(final int position) {
        seekToInternal(position);
    }

    /**
     * The wrong-state check only logs; the chain still runs. A target at or past the video-info
     * duration jumps to the end: progress becomes the duration, then either the post ad or
     * completion runs. Example: duration 120000 and seekTo(120000) completes playback instead of
     * seeking. Otherwise progress is set and isSeeking raised before the media player seeks.
     */
    private void seekToInternal(final int position) {
        LogUtils.debug2(TAG, "seekTo " + position);
        TLogUtil.playLog("seekTo " + position);
        if (mCurrentState == STATE_IDLE || mCurrentState == STATE_INITIALIZED || mCurrentState == STATE_ERROR) {
            LogUtils.error2(TAG, "seekTo in wrong state, mCurrentState=" + mCurrentState);
        }

        List<Interceptor<Integer>> interceptors = new ArrayList<>();
        interceptors.add(new Interceptor<Integer>() {
            @Override
            public void intercept(Chain<Integer> chain) {
                if (BasePlayerImpl.this.getVideoInfo() != null) {
                    if (position >= BasePlayerImpl.this.getVideoInfo().getDuration()) {
                        BasePlayerImpl.this.getVideoInfo().setProgress(BasePlayerImpl.this.getVideoInfo().getDuration());
                        // The post ad is chosen only when the video has an after-video and the
                        // current quality is not 9; otherwise reaching the end goes straight to
                        // onCompletion with a null player.
                        if (BasePlayerImpl.this.getVideoInfo().hasAfterVideo() && mVideoInfo.getCurrentQuality() != 9) {
                            mMediaPlayer.playPostAD();
                            return;
                        } else {
                            BasePlayerImpl.this.onCompletion(null);
                            return;
                        }
                    } else {
                        BasePlayerImpl.this.getVideoInfo().setProgress(position);
                        isSeeking = true;
                        // A seek from PAUSED, RELEASED or STOPPED starts playback first, so the
                        // order is start, listener onSeekTo, then the media player seek. From
                        // RELEASED or STOPPED that start moves the state to PREPARING.
                        if (mCurrentState == STATE_PAUSED || mCurrentState == STATE_RELEASED || mCurrentState == STATE_STOPPED) {
                            BasePlayerImpl.this.start();
                        }
                        BasePlayerImpl.this.onSeekTo();
                        mMediaPlayer.seekTo(position);
                    }

                } else {
                    LogUtils.error2(TAG, "videoInfo is null!");
                }
            }
        });
        // The chain carries the requested position as its payload.
        Chain<Integer> chain = new RealInterceptionChain<Integer>(interceptors, 0, position);
        chain.proceed();
    }

    /**
     * Takes the larger of the stored duration and the player's. Example: before the real start the
     * info may hold 0 while the player reports 95000, so 95000 is returned.
     */
    public int getDuration() {
        if (this.mVideoInfo.getDuration() > this.mMediaPlayer.getDuration()) {
            return this.mVideoInfo.getDuration();
        }
        return this.mMediaPlayer.getDuration();
    }

    public int getCurrentPosition() {
        return this.mMediaPlayer.getCurrentPosition();
    }

    /**
     * PREPARING counts as playing and PAUSED does not, which is the reverse of isPlayerActive on
     * both points.
     */
    public boolean isPlaying() {
        return (mCurrentState == STATE_PREPARING //
                || mCurrentState == STATE_PLAYING_AD //
                || mCurrentState == STATE_STARTED //
                || mCurrentState == STATE_LOADING //
                || mCurrentState == STATE_PLAYING_MID_AD);
    }

    public void onCountUpdate(int time) {
        for (PlayEventListener playEventListener : this.mPlayEventListeners) {
            playEventListener.onCountUpdate(time);
        }
    }

    /**
     * Ignored once stopped or released, so a late ad callback cannot pull a finished player back
     * into an ad state. Only mCurrentState changes, so the target keeps its earlier value. Every
     * path returns false.
     */
    public boolean onStartPlayAD(int i) {
        LogUtils.debug2(TAG, "onStartPlayAD");
        LogUtils.debug2(TAG, "mCurrentState :" + mCurrentState);
        TLogUtil.playLog("onStartPlayAD");
        if (mCurrentState == STATE_RELEASED || mCurrentState == STATE_STOPPED) {
            return false;
        }
        this.mCurrentState = STATE_PLAYING_AD;
        for (PlayEventListener playEventListener : this.mPlayEventListeners) {
            playEventListener.onStartPlayAD(i);
        }
        return false;
    }

    /**
     * Leaves the state untouched; it stays PLAYING_AD until onRealVideoStart or a lifecycle call
     * replaces it.
     */
    public boolean onEndPlayAD(int i) {
        LogUtils.debug2(TAG, "onEndPlayAD");
        TLogUtil.playLog("onEndPlayAD");
        for (PlayEventListener playEventListener : this.mPlayEventListeners) {
            playEventListener.onEndPlayAD(i);
        }
        return false;
    }

    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        for (PlayEventListener playEventListener : this.mPlayEventListeners) {
            playEventListener.onBufferingUpdate(mp, percent);
        }
    }

    /**
     * Registered completion interceptors run first, then the built-in step. That step stops
     * playback before notifying, so listeners already see STOPPED. mp is null when completion
     * comes from seekTo, onComplete or onStartPlayPostAD.
     */
    public void onCompletion(MediaPlayer mp) {
        final List<Interceptor<Void>> interceptors = new ArrayList<>(mCompleteInterceptors);
        interceptors.add(new Interceptor<Void>() {
            @Override
            public void intercept(Chain<Void> chain) {
                LogUtils.debug2(TAG, "onCompletion");
                TLogUtil.playLog("onCompletion");
                stop();
                for (PlayEventListener playEventListener : mPlayEventListeners) {
                    playEventListener.onCompletion(mp);
                }
            }
        });
        Chain<Void> chain = new RealInterceptionChain<Void>(interceptors, 0);
        chain.proceed();
    }

    /**
     * Forces progress to the full duration before completing, so anyone reading progress sees the
     * end, not the last reported position.
     */
    public void onComplete() {
        this.mVideoInfo.setProgress(this.mVideoInfo.getDuration());
        onCompletion(null);
    }

    /**
     * Reports are dropped while seeking, so the seek target is kept, and after stop or release, so
     * a finished video's progress is not moved. Otherwise the position is stored as progress
     * before listeners hear it.
     */
    public void onCurrentPositionUpdate(int ms, int duration) {
        if (this.isSeeking) {
            LogUtils.error2(TAG, "player is isSeeking, do not update currentPosition:" + ms);
        } else if (mCurrentState == STATE_RELEASED || mCurrentState == STATE_STOPPED) {
            LogUtils.error2(TAG, "player is released, do not update currentPosition:" + ms);
        } else {
            this.mVideoInfo.setProgress(ms);
            for (PlayEventListener playEventListener : this.mPlayEventListeners) {
                playEventListener.onCurrentPositionUpdate(ms, duration);
            }
        }
    }

    /**
     * Stops first, so listeners see STOPPED and get onRelease before onError. The chain holds only
     * the built-in step, because addErrorInterceptor stores nothing; its payload carries msg 0 and
     * a null object. It always returns true.
     */
    public boolean onError(final MediaPlayer mp, final int what, final int extra) {
        LogUtils.debug2(TAG, "onError what:" + what + "  extra:" + extra);
        TLogUtil.playLog("onError what:" + what + "  extra:" + extra);
        stop();

        List<Interceptor<ErrorParam>> interceptors = new ArrayList<>();
        interceptors.add(new Interceptor<ErrorParam>() {
            @Override
            public void intercept(Chain<ErrorParam> chain) {
                for (PlayEventListener playEventListener : mPlayEventListeners) {
                    playEventListener.onError(mp, what, extra);
                }
            }
        });

        Chain<ErrorParam> chain = new RealInterceptionChain<ErrorParam>(interceptors, 0, new ErrorParam(what, extra, 0, null));
        chain.proceed();
        return true;
    }

    public void onStartLoading() {
        LogUtils.debug2(TAG, "onStartLoading");
        TLogUtil.playLog("onStartLoading");

        // Shares its interceptor list with onNoTrackStartLoading, so an interceptor added through
        // addStartLoadingInterceptor runs for both kinds of loading.
        final List<Interceptor<Void>> interceptors = new ArrayList<>(mStartLoadingInterceptors);
        interceptors.add(new Interceptor<Void>() {
            @Override
            public void intercept(Chain<Void> chain) {
                // PREPARING is kept, so first-frame buffering does not look like a stall. Any
                // other state becomes LOADING, including STOPPED or RELEASED, because this step
                // has no such check.
                if (mCurrentState != STATE_PREPARING) {
                    mCurrentState = STATE_LOADING;
                }
                for (PlayEventListener playEventListener : mPlayEventListeners) {
                    playEventListener.onStartLoading();
                }
            }
        });
        Chain<Void> chain = new RealInterceptionChain<Void>(interceptors, 0);
        chain.proceed();
    }

    /**
     * Restores mCurrentState from the target. Example: loading during preparing left the state
     * PREPARING with a PREPARING target, so it stays PREPARING. After a stop or release the state
     * is left alone and listeners are not told.
     */
    public void onEndLoading(Object obj) {
        LogUtils.debug2(TAG, "onEndLoading");
        TLogUtil.playLog("onEndLoading");

        if (mCurrentState == STATE_STOPPED || mCurrentState == STATE_RELEASED) {
            LogUtils.error2(TAG, "onEndLoading in wrong state, mCurrentState=" + mCurrentState);
        } else {
            mCurrentState = mTargetState;
            for (PlayEventListener playEventListener : this.mPlayEventListeners) {
                playEventListener.onEndLoading(obj);
            }
        }
    }

    @Override
    public boolean onStartPlayMidAD(int i) {
        LogUtils.debug2(TAG, "onStartPlayMidAD");
        TLogUtil.playLog("onStartPlayMidAD");
        mCurrentState = STATE_PLAYING_MID_AD;
        for (PlayEventListener playEventListener : this.mPlayEventListeners) {
            playEventListener.onStartPlayMidAD(i);
        }
        return false;
    }

    @Override
    public boolean onEndPlayMidAD(int i) {
        LogUtils.debug2(TAG, "onEndPlayMidAD");
        TLogUtil.playLog("onEndPlayMidAD");
        for (PlayEventListener playEventListener : this.mPlayEventListeners) {
            playEventListener.onEndPlayMidAD(i);
        }
        return false;
    }

    @Override
    public void onLoadingMidADStart() {
        for (PlayEventListener playEventListener : this.mPlayEventListeners) {
            playEventListener.onLoadingMidADStart();
        }
    }

    public void onPrepared(MediaPlayer mediaPlayer) {
        for (PlayEventListener playEventListener : this.mPlayEventListeners) {
            playEventListener.onPrepared(mediaPlayer);
        }
    }

    /**
     * A quality switch re-applies settings the new stream does not carry over: a nonzero play
     * speed and, for panoramic video, the VR mode and type. Listeners are notified last.
     */
    public void onQualityChangeSuccess() {
        if (this.mPlaySpeed != 0){
            this.mMediaPlayer.setPlaySpeed(this.mPlaySpeed);
        }
        if (this.mVideoInfo.isPanorama()){
            this.mMediaPlayer.switchPlayerMode(getVRMode(), getVRType());
        }
        for (PlayEventListener playEventListener : this.mPlayEventListeners) {
            playEventListener.onQualityChangeSuccess();
        }
    }

    public void onQualitySmoothChangeFail() {
        for (PlayEventListener playEventListener : this.mPlayEventListeners) {
            playEventListener.onQualitySmoothChangeFail();
        }
    }

    /**
     * Marks the main video as started and clears any seek. Both states become STARTED, so a later
     * loading episode returns here. For panoramic video the VR mode is re-applied.
     */
    public void onRealVideoStart(int percent, int adId) {
        LogUtils.debug2(TAG, "onRealVideoStart");
        TLogUtil.playLog("onRealVideoStart");
        this.realStarted = true;
        this.isSeeking = false;
        mCurrentState = STATE_STARTED;
        mTargetState = STATE_STARTED;

        if (this.mVideoInfo.isPanorama()){
            this.mMediaPlayer.switchPlayerMode(getVRMode(), getVRType());
        }
        // The duration is re-read from the player unless the trial type is "time" or the video is
        // downloading. The read runs through RunnableUtils.runUrgent, and the Runnable re-checks
        // for null when it runs.
        if (mVideoInfo.getTrial() == null || !"time".equals(mVideoInfo.getTrial().type)) {
            if (!mVideoInfo.isDownloading()) {
                RunnableUtils.runUrgent(new Runnable() {
                    @Override
                    public void run() {
                        if ((mVideoInfo != null)&&(mMediaPlayer!= null)) {
                            int duration = (int) mMediaPlayer.getDuration();
                            mVideoInfo.setDuration(duration);
                        }
                    }
                });
            }
        }
        for (PlayEventListener playEventListener : this.mPlayEventListeners) {
            playEventListener.onRealVideoStart(percent, adId);
        }
    }

    public boolean isVRVideo() {
        if (this.mVideoInfo != null) {
            return this.mVideoInfo.isPanorama();
        }
        return false;
    }

    /**
     * Non-VR video reports type 0; getVRMode below reports mode 1. onQualityChangeSuccess and
     * onRealVideoStart pass these to switchPlayerMode.
     */
    public int getVRType() {
        if (isVRVideo()) {
            return getVideoInfo().getVRType();
        }
        return 0;
    }

    public int getVRMode() {
        if (isVRVideo()) {
            return getVideoInfo().getVRMode();
        }
        return 1;
    }

    /**
     * Clearing isSeeking here lets onCurrentPositionUpdate store positions again.
     */
    public void onSeekComplete(MediaPlayer mediaPlayer) {
        LogUtils.debug2(TAG, "onSeekComplete");
        TLogUtil.playLog("onSeekComplete");
        this.isSeeking = false;
        for (PlayEventListener playEventListener : this.mPlayEventListeners) {
            playEventListener.onSeekComplete(mediaPlayer);
        }
    }

    /**
     * For quality 9 the change is dropped entirely: the player is not told the new size and
     * listeners hear nothing.
     */
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        LogUtils.debug2(TAG, "onVideoSizeChanged:" + width + "x" + height);
        TLogUtil.playLog("onVideoSizeChanged:" + width + "x" + height);
        if (this.mVideoInfo.getCurrentQuality() == 9) {
            return;
        }
        this.mMediaPlayer.updateWidthAndHeight(width, height);
        for (PlayEventListener playEventListener : this.mPlayEventListeners) {
            playEventListener.onVideoSizeChanged(mp, width, height);
        }
    }

    /**
     * Drops a result arriving after stop or release, for example when the user stops while the
     * request is in flight. Otherwise the info is stored and handed to the player with its HLS,
     * DRM and panorama flags plus the request's file type, so mPlayVideoInfo must already be set.
     * Only mCurrentState becomes PREPARED; the target stays INITIALIZED. Listeners are notified
     * and native properties pushed before start is scheduled.
     */
    public synchronized void onGetVideoInfoSuccess(SdkVideoInfo videoInfo) {
        LogUtils.debug2(TAG, "onGetVideoInfoSuccess, videoInfo=" + videoInfo);
        TLogUtil.playLog("onGetVideoInfoSuccess, videoInfo=" + videoInfo);

        if (mCurrentState == STATE_STOPPED || mCurrentState == STATE_RELEASED) {
            LogUtils.debug2(TAG, "onGetVideoInfoSuccess, but current state is stopped or released, mCurrentState=" + mCurrentState);
            return;
        }

        this.mVideoInfo = videoInfo;
        this.mMediaPlayer.setVideoInfo(videoInfo);
        this.mMediaPlayer.setDataSource(videoInfo.isHLS(), videoInfo.isDRMVideo(), false, true, videoInfo.isPanorama(),
                mPlayVideoInfo.getFileType());
        mCurrentState = STATE_PREPARED;
        if (this.mPlayTimeTrack != null) {
            this.mPlayTimeTrack.onBeforeVideoInfoGetted();
        }
        for (PlayEventListener playEventListener : this.mPlayEventListeners) {
            playEventListener.onGetVideoInfoSuccess(videoInfo);
        }
        setPlayerTimeout();

        // 经等待起播拦截器链后调用start
        RunnableUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // Copies the pending-start interceptors when the posted task runs, so interceptors
                // added after the post but before it runs still take part.
                final List<Interceptor<Void>> interceptors = new ArrayList<>(mPendingStartInterceptors);
                interceptors.add(new Interceptor<Void>() {
                    @Override
                    public void intercept(Chain<Void> chain) {
                        if (BasePlayerImpl.this.mPlayTimeTrack != null) {
                            BasePlayerImpl.this.mPlayTimeTrack.onVideoInfoGettedDone();
                        }
                        // The state is checked again when the chain finishes, not when it was
                        // posted, so a stop, release or pause in between keeps playback from
                        // starting. From PREPARED, start moves to PREPARING.
                        if (mCurrentState == STATE_STOPPED || mCurrentState == STATE_RELEASED || mCurrentState == STATE_PAUSED) {
                            LogUtils.debug2(TAG, "onGetVideoInfoSuccess, intercept, but current state is stopped or released or paused, do nothing!!, mCurrentState=" + mCurrentState);
                        } else {
                            LogUtils.debug2(TAG, "onGetVideoInfoSuccess, intercept, call start()!!");
                            BasePlayerImpl.this.start();
                        }
                    }
                });
                Chain<Void> chain = new RealInterceptionChain<Void>(interceptors, 0);
                chain.proceed();

            }
        });
    }


    /**
     * Builds the native property map before playback. Key 1..3 holds local pre-ad timeouts, 62
     * holds the heartbeat sampling flag, 63 holds the adaptive-speed hit, and 91 holds the
     * buffer-set report switch. The map is a field; keys 1..3 are removed again when the video is
     * not a local cached one.
     */
    private void setPlayerTimeout() {
        // In feeds mode nothing is built or sent, so the player keeps whatever properties it was
        // last given.
        if (isFeedsMode()) {
            return;
        }

        // 本地缓存视频的前贴片使用本地广告超时配置
        if (getPlayVideoInfo() != null && "local".equals(mVideoInfo.getPlayType()) && mVideoInfo != null && mVideoInfo.isCached() && !mVideoInfo.isDownloading()) {
            String preAdTimeout = OrangeConfigProxy.getInstance().getConfig(OrangeNamespaceConfig.getNetworkRetryConfig(mVideoInfo.isHLS()), "key_timeout_local_ad", "1");
            String preCdnRequestTimeout = OrangeConfigProxy.getInstance().getConfig(OrangeNamespaceConfig.getNetworkRetryConfig(mVideoInfo.isHLS()), "cdn_timeout_local_ad", "1");
            String preCdnReadTimeout = OrangeConfigProxy.getInstance().getConfig(OrangeNamespaceConfig.getNetworkRetryConfig(mVideoInfo.isHLS()), "cdn_read_timeout_local_ad", "1");
            mPlayerTimeout.put(1, preAdTimeout);
            mPlayerTimeout.put(2, preCdnRequestTimeout);
            mPlayerTimeout.put(3, preCdnReadTimeout);
            LogUtils.debug2(TAG, "local cached pre_ad key_timeout" + preAdTimeout + "  cdn_timeout--" + preCdnRequestTimeout + "cdn_read_timeout" + preCdnReadTimeout);
        } else {
            // The map is a field, so the three keys are removed here, or values from an earlier
            // local video would be sent with a streamed one.
            mPlayerTimeout.remove(1);
            mPlayerTimeout.remove(2);
            mPlayerTimeout.remove(3);
        }

        // Any NullPointerException from the sampling check is caught and leaves the flag false,
        // giving "0".
        boolean playSuccessTimeEnable = false;
        try {
            playSuccessTimeEnable = VpmProxy.statCheckSampled("vpm", "playHeartbeat");
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        mPlayerTimeout.put(62, playSuccessTimeEnable ? "1" : "0");

        // With no context, key 63 is not written, so any value from an earlier call stays in the
        // map.
        if (mContext != null) {
            String hitAdaptiveSpeed;
            // The bucket list takes precedence; when that config is missing or any entry fails to
            // parse, the code falls back to the single percentage config.
            int[] buckets = parseAdaptiveSpeedConfig(OrangeConfigProxy.getInstance().getConfig(
                    OrangeNamespaceConfig.getNetworkRetryConfig(mVideoInfo.isHLS()), "enabled_user_buckets_v2", null));
            if (buckets != null) {
                hitAdaptiveSpeed = hitAdaptiveSpeed(UtProxy.getInstance().getUtdid(), buckets);
                LogUtils.debug2(TAG, "hitAdaptiveSpeedV2:" + hitAdaptiveSpeed);
            } else {
                // The percentage defaults to "0", and a value that fails to parse also leaves 0,
                // both of which give a miss.
                String adaptiveSpeedOption = OrangeConfigProxy.getInstance().getConfig(OrangeNamespaceConfig.getNetworkRetryConfig(mVideoInfo.isHLS()), "enabled_user_buckets", "0");
                int percent = 0;
                try {
                    percent = Integer.parseInt(adaptiveSpeedOption);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                hitAdaptiveSpeed = hitAdaptiveSpeed(UtProxy.getInstance().getUtdid(), percent);
                LogUtils.debug2(TAG, "hitAdaptiveSpeed:" + hitAdaptiveSpeed);
            }
            mPlayerTimeout.put(63, hitAdaptiveSpeed);
        }
        // Reads a string from the config extras with default "0", so getExtras must not return
        // null. The whole map is sent in a single call.
        mPlayerTimeout.put(91, getPlayerConfig().getExtras().getString("ENABLE_REPORT_BUFFERSET", "0"));
        this.mMediaPlayer.setPropertyTimeout(mPlayerTimeout);
    }

    /**
     * Scales the percentage to a threshold over 64 symbols with integer math: percent 50 gives 50
     * * 64 / 100 = 32. The fourth character from the end of the utdid is looked up in the
     * 64-character alphabet, and its index hits when it is below the threshold, so indexes 0 to 31
     * give "1". A utdid of four characters or fewer, a threshold of 0 or less, or a character
     * outside the alphabet (index -1) gives "0".
     */
    private String hitAdaptiveSpeed(String utdid, int percent) {
        int EV = percent * 64 / 100;
        if (utdid == null || utdid.length() <= 4 || EV <= 0) {
            return "0";
        } else {
            int ECode = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789/+".indexOf(utdid.charAt(utdid.length() - 4));
            return (ECode >= 0 && ECode < EV) ? "1" : "0";
        }
    }

    /**
     * Takes the same character's alphabet index modulo 10 and hits when that digit is in the
     * bucket list. Example: index 37 gives 7, a hit for buckets {3,7}. Four characters are enough
     * here, one fewer than the other overload needs. A character outside the alphabet gives -1 %
     * 10 = -1, which matches only a bucket of -1.
     */
    private String hitAdaptiveSpeed(String utdid, int[] buckets) {
        // A null or short utdid matches no bucket.
        if (utdid == null || utdid.length() < 4) {
            return "0";
        }
        int utdidHash = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789/+".indexOf(utdid.charAt(utdid.length() - 4)) % 10;
        if (buckets != null) {
            for (int bucket : buckets) {
                if (utdidHash == bucket) {
                    return "1";
                }
            }
        }
        return "0";
    }

    /**
     * Splits on commas and parses each part: "1,3,7" gives {1,3,7}. Integer.parseInt does not
     * trim, so "1, 3" fails, and any failed part makes the whole result null. A trailing comma is
     * harmless because String.split drops trailing empty parts.
     */
    private int[] parseAdaptiveSpeedConfig(String config) {
        try {
            if (config != null) {
                String[] buckets = config.split(",");
                int[] _buckets = new int[buckets.length];
                for (int i = 0; i < buckets.length; i++) {
                    _buckets[i] = Integer.parseInt(buckets[i]);
                }
                return _buckets;
            }
        } catch (NumberFormatException e) {

        }
        return null;
    }

    /**
     * Ignored after stop or release. Otherwise partial video info carried by the error is kept, so
     * getVideoInfo reflects it, and both states become ERROR, where start and pause only log. The
     * error argument must be non-null.
     */
    public synchronized void onGetVideoInfoFailed(VideoRequestError error) {
        if (mCurrentState == STATE_STOPPED || mCurrentState == STATE_RELEASED) {
            LogUtils.debug2(TAG, "onGetVideoInfoFailed, 播放信息获取失败，二期播放器已被停止！");
        } else {
            if (error.getVideoInfo() != null) {
                mVideoInfo = error.getVideoInfo();
            }
            mCurrentState = STATE_ERROR;
            mTargetState = STATE_ERROR;
            for (PlayEventListener playEventListener : this.mPlayEventListeners) {
                playEventListener.onGetVideoInfoFailed(error);
            }
        }
    }

    /**
     * onStart, onPause, onRelease, onSeekTo and onRePlay below only relay; the state changes are
     * made by their callers before they are invoked.
     */
    public void onStart() {
        for (PlayEventListener playEventListener : this.mPlayEventListeners) {
            playEventListener.onStart();
        }
    }

    public void onPause() {
        for (PlayEventListener playEventListener : this.mPlayEventListeners) {
            playEventListener.onPause();
        }
    }

    public void onRelease() {
        for (PlayEventListener playEventListener : this.mPlayEventListeners) {
            playEventListener.onRelease();
        }
    }

    public void onSeekTo() {
        for (PlayEventListener playEventListener : this.mPlayEventListeners) {
            playEventListener.onSeekTo();
        }
    }

    public void onRePlay() {
        for (PlayEventListener playEventListener : this.mPlayEventListeners) {
            playEventListener.onRePlay();
        }
    }

    /**
     * Clears both listener lists after the last notification, so no later callback reaches the old
     * listeners.
     */
    public void onPlayerDestroy() {
        for (PlayEventListener playEventListener : this.mPlayEventListeners) {
            playEventListener.onPlayerDestroy();
        }
        this.mPlayEventListeners.clear();
        this.mPlayStatisticListeners.clear();
    }

    public void onChangeLanguage(String languageCode, String audioTrackTitle) {
        for (PlayEventListener playEventListener : this.mPlayEventListeners) {
            playEventListener.onChangeLanguage(languageCode, audioTrackTitle);
        }
    }

    public SdkVideoInfo getVideoInfo() {
        return this.mVideoInfo;
    }

    public PlayVideoInfo getPlayVideoInfo() {
        return this.mPlayVideoInfo;
    }

    /**
     * Bound to the main looper; destroy clears its queue.
     */
    private Handler mPlayerHandler = new Handler(Looper.getMainLooper());

    /**
     * Clears queued handler work and listeners but neither stops nor releases the media player;
     * that stays with stop and release.
     */
    public void destroy() {
        LogUtils.error2(TAG, "BasePlayerImpl, destroy");
        TLogUtil.playLog("destroy");
        this.mPlayerHandler.removeCallbacksAndMessages(null);
        onPlayerDestroy();
        LogUtils.error2(TAG, "BasePlayerImpl, destroy finished");
    }

    public void changeVideoSize(int width, int height) {
        LogUtils.debug2(TAG, "changeVideoSize:" + width + "x" + height);
        TLogUtil.playLog("changeVideoSize:" + width + "x" + height);
        this.mMediaPlayer.changeVideoSize(width, height);
    }

    public void changeLanguage(String languageCode, String audioTrackTitle) {
        LogUtils.debug2(TAG, "changeVideoLanguage:" + languageCode);
        TLogUtil.playLog("changeVideoLanguage:" + languageCode);
        // This needs a current bitstream; otherwise nothing changes, not even the stored language.
        // The position is read before release, so it comes from the live player.
        if (this.mVideoInfo.getCurrentBitStream() == null) {
            return;
        }
        this.mLanguage = languageCode;
        onChangeLanguage(languageCode, audioTrackTitle);
        int currProgress = getCurrentPosition();
        release();
        // The quality is read from the current bitstream before it is replaced below, and the
        // start time comes from the position read before release.
        int quality = this.mVideoInfo.getCurrentBitStream().getQualityType();
        this.mVideoInfo.setStartTime(currProgress);
        // May return null when no bitstream has the language, and that null is stored as the
        // current bitstream. start then runs from RELEASED, entering PREPARING.
        BitStream targetBitStream = changeBitStreamLanguage(this.mVideoInfo, languageCode, quality);
        this.mVideoInfo.setCurrentBitStream(targetBitStream);
        start();
    }

    /**
     * An exact quality match in the requested language wins at once. Otherwise the closest quality
     * by weight gap wins, but only when the gap is strictly below QUALITY_WEIGHT_MAX_GAP. Example:
     * target weight 40, candidates at 30 then 50, both gaps 10, so the first is kept because the
     * test is strict. Quality type 9 is skipped. Returns null for an empty list or no match;
     * language must be non-null.
     */
    private BitStream changeBitStreamLanguage(SdkVideoInfo videoInfo, String language, int quality) {
        List<BitStream> bitStreams = videoInfo.getBitStreamList();
        int minGap = SdkVideoInfo.QUALITY_WEIGHT_MAX_GAP;
        BitStream selectedBitStream = null;
        if (ListUtils.isEmpty(bitStreams)) {
            return selectedBitStream;

        }
        for (BitStream bitStream : bitStreams) {
            final int type = bitStream.getQualityType();
            if (!language.equals(bitStream.getAudioLang())) {
                continue;
            }
            if (type == 9) {
                continue;
            }
            //没有此档位,选同语种其他档位
            if (type == quality) {
                return bitStream;
            }
            final int weight = Math.abs(SdkVideoInfo.QualityWeight.getQualityWeight(type).weight - SdkVideoInfo.QualityWeight.getQualityWeight(quality).weight);
            if (weight < minGap) {//同语种该档位最相近
                minGap = weight;
                selectedBitStream = bitStream;
            }
        }
        return selectedBitStream;
    }

    public void enableVoice(int enable) {
        Logger.d(TAG, "enableVoice(setMute)" + ", enable=" + enable);
        this.mMediaPlayer.enableVoice(enable);
    }

    public void setVideoRendCutMode(int mode, float leftOffset, float rightOffset) {
        if (mMediaPlayer != null) {
            mMediaPlayer.setVideoRendCutMode(mode, leftOffset, rightOffset);
        }
    }

    public void setVideoOrientation(int viewRotation) {
        if (this.mMediaPlayer != null) {
            this.mMediaPlayer.setVideoOrientation(viewRotation);
        }

    }

    public void setPlaybackParam(int type, String value) {
        if (this.mMediaPlayer != null) {
            this.mMediaPlayer.setPlaybackParam(type, value);
        }

    }

    public void addProperty(Integer key, String value) {
        if (this.mMediaPlayer != null) {
            this.mMediaPlayer.addProperty(key, value);
        }
    }

    @Override
    public int getVoiceStatus() {
        return mMediaPlayer.getVoiceStatus();
    }

    /**
     * A null listener is logged and not added. setPlayEventListener below replaces every listener
     * with one, and addFirstPlayEventListener inserts at index 0 so that listener is notified
     * before all others.
     */
    public void addPlayEventListener(PlayEventListener playEventListener) {
        if (playEventListener != null) {
            this.mPlayEventListeners.add(playEventListener);
        } else {
            LogUtils.error2(TAG, "error! addPlayEventListener() playEventListener == null ");
        }
    }

    public void setPlayEventListener(PlayEventListener playEventListener) {
        if (playEventListener != null) {
            this.mPlayEventListeners.clear();
            this.mPlayEventListeners.add(playEventListener);
        } else {
            LogUtils.error2(TAG, "error! addPlayEventListener() playEventListener == null ");
        }
    }

    public void addFirstPlayEventListener(PlayEventListener playEventListener) {
        this.mPlayEventListeners.add(0, playEventListener);
    }

    public void addPlayStatisticListener(PlayStatisticListener playStatisticListener) {
        this.mPlayStatisticListeners.add(playStatisticListener);
    }

    public void setPlayStatisticListener(PlayStatisticListener playStatisticListener) {
        this.mPlayStatisticListeners.clear();
        this.mPlayStatisticListeners.add(playStatisticListener);
    }

    public boolean realStarted() {
        return this.realStarted;
    }

    /**
     * These interceptors run on the main thread after each video-info success, in insertion order,
     * before the built-in step that calls start. setPendingStartInterceptor replaces the whole
     * list with one.
     */
    public void addPendingStartInterceptor(Interceptor<Void> interceptor) {
        this.mPendingStartInterceptors.add(interceptor);
    }

    public void setPendingStartInterceptor(Interceptor<Void> interceptor) {
        this.mPendingStartInterceptors.clear();
        this.mPendingStartInterceptors.add(interceptor);
    }

    /**
     * Unlike onGetVideoInfoFailed, this is not synchronized, has no stopped or released check, and
     * does not take video info from the error; it always moves to ERROR and notifies.
     */
    public void notifyGetVideoInfoFailed(VideoRequestError error) {
        LogUtils.debug2(TAG, "播放信息获取失败");
        TLogUtil.playLog("播放信息获取失败");
        mCurrentState = STATE_ERROR;
        mTargetState = STATE_ERROR;
        for (PlayEventListener playEventListener : this.mPlayEventListeners) {
            playEventListener.onGetVideoInfoFailed(error);
        }
    }

    public int getCurrentState() {
        return mCurrentState;
    }

    @Override
    public void setPlayerSurface(Surface surface, Object mediaCodecObj, boolean useOmxRender) {
        LogUtils.error2(TAG, "[SurfaceTexture]" + "setPlayerSurface, surface=" + surface + ", mediaCodecObj=" + mediaCodecObj
                + ", useOmxRender=" + useOmxRender);
        if (this.mMediaPlayer != null) {
            this.mMediaPlayer.setPlayerSurface(surface, mediaCodecObj, useOmxRender);
        }
        LogUtils.error2(TAG, "[SurfaceTexture]" + "setPlayerSurface finished, surface=" + surface);
    }

    /**
     * Registered interceptors run first, then the built-in step, which builds the URL through the
     * current data source processor. A non-empty program id is appended: id "12" adds ",hlsPID=12"
     * to the URL. The chain payload is -1.
     */
    public void switchDataSource() {
        final List<Interceptor<Integer>> interceptors = new ArrayList<>(mSwitchDataSourceInterceptors);
        interceptors.add(new Interceptor<Integer>() {
            @Override
            public void intercept(Chain<Integer> chain) {
                String url = mMediaPlayer.getDataSourceProcessor().getUrl(mVideoInfo);
                if (!TextUtils.isEmpty(mVideoInfo.getProgramId())) {
                    url += ",hlsPID=" + mVideoInfo.getProgramId();
                }
                LogUtils.debug2(TAG, "switchDataSource, url=" + url);
                mMediaPlayer.switchDataSource(url);
            }
        });
        Chain<Integer> chain = new RealInterceptionChain<Integer>(interceptors, 0, -1);
        chain.proceed();
    }

    public void onPreparing() {
        LogUtils.debug2(TAG, "onPreparing");
        TLogUtil.playLog("onPreparing");
        for (PlayEventListener playEventListener : this.mPlayEventListeners) {
            playEventListener.onPreparing();
        }
    }

    public void setMidADDataSource(String url) {
        LogUtils.debug2(TAG, "setMidADDataSource:" + url);
        TLogUtil.playLog("setMidADDataSource:" + url);
        this.mMediaPlayer.setMidADDataSource(url);
    }

    public void setMidAdUrl(String url) {
        LogUtils.debug2(TAG, "setMidAdUrl:" + url);
        TLogUtil.playLog("setMidAdUrl:" + url);
        this.mMediaPlayer.setMidAdUrl(url);
    }

    public void setBinocularMode(boolean enable) {
        this.mMediaPlayer.setBinocularMode(enable);
    }

    public void resetPanoramic() {
        this.mMediaPlayer.resetPanoramic();
    }

    public void setRotationMatrix(int eye, float[] angles) {
        this.mMediaPlayer.setRotationMatrix(eye, angles);
    }

    public boolean isSeeking() {
        return this.isSeeking;
    }

    public void onAdInteract() {
        LogUtils.debug2(TAG, "mCurrentPlayer.onAdInteract");
        TLogUtil.playLog("mCurrentPlayer.onAdInteract");
        this.mMediaPlayer.onAdInteract();
    }

    public void setScreenOnWhilePlaying(boolean screenOn) {
        LogUtils.debug2(TAG, "setScreenOnWhilePlaying:" + screenOn);
        this.mMediaPlayer.setScreenOnWhilePlaying(screenOn);
    }

    /**
     * 添加数据源切换拦截器
     */
    public void addSwitchDataSourceInterceptor(Interceptor<Integer> interceptor) {
        this.mSwitchDataSourceInterceptors.add(interceptor);
    }

    public void setIsFeedsMode(boolean isFeedsMode) {
        this.mMediaPlayer.setIsFeedsMode(isFeedsMode);
    }

    public boolean isFeedsMode() {
        return this.mMediaPlayer.isFeedsMode();
    }

    public void prepareMidAD() {
        LogUtils.debug2(TAG, "prepareMidAD");
        TLogUtil.playLog("prepareMidAD");
        this.mMediaPlayer.prepareMidAD();
    }

    public void playMidADConfirm(int videoTime, int adTime) {
        LogUtils.debug2(TAG, "playMidADConfirm videoTime:" + videoTime + " adTime:" + adTime);
        TLogUtil.playLog("playMidADConfirm videoTime:" + videoTime + " adTime:" + adTime);
        this.mMediaPlayer.playMidADConfirm(videoTime, adTime);
    }

    @Override
    public void skipCurPreAd() {
        LogUtils.debug2(TAG, "skipCurPreAd");
        TLogUtil.playLog("skipCurPreAd");
        mMediaPlayer.skipCurPreAd();
    }

    public void switchPlayerMode(int playType, int viewMode) {
        LogUtils.debug2(TAG, "switchPlayerMode mode:" + playType + " vrType:" + viewMode);
        TLogUtil.playLog("switchPlayerMode mode:" + playType + " vrType:" + viewMode);
        mMediaPlayer.switchPlayerMode(playType, viewMode);
    }

    public void setGyroscopeActive(boolean isActive) {
        mMediaPlayer.setGyroscopeActive(isActive);
    }

    public void setGyroscope(float angleX, float angleY, float speedX, float speedY) {
        mMediaPlayer.setGyroscope(angleX, angleY, speedX, speedY);
    }

    public void panGuesture(int eye, float dx, float dy) {
        mMediaPlayer.panGuesture(eye, dx, dy);
    }

    public void pinchForZoom(int eye, float fov) {
        mMediaPlayer.pinchForZoom(eye, fov);
    }

    /**
     * 控制是否渲染视频图像
     */
    @Override
    public void setRenderVideo(boolean isRender) {
        LogUtils.debug2(TAG, "setRenderVideo:" + isRender);
        TLogUtil.playLog("setRenderVideo:" + isRender);
        this.mMediaPlayer.setRenderVideo(isRender);
    }

    public void onVideoConnectDelay(int time) {
        for (PlayStatisticListener playStatisticListener : this.mPlayStatisticListeners) {
            playStatisticListener.onVideoConnectDelay(time);
        }
    }

    public void onAdConnectDelay(int time) {
        for (PlayStatisticListener playStatisticListener : this.mPlayStatisticListeners) {
            playStatisticListener.onAdConnectDelay(time);
        }
    }

    public void onVideo302Delay(int time) {
        for (PlayStatisticListener playStatisticListener : this.mPlayStatisticListeners) {
            playStatisticListener.onVideo302Delay(time);
        }
    }

    public void onAd302Delay(int time) {
        for (PlayStatisticListener playStatisticListener : this.mPlayStatisticListeners) {
            playStatisticListener.onAd302Delay(time);
        }
    }

    public void onIsInitial(int type) {
        for (PlayStatisticListener playStatisticListener : this.mPlayStatisticListeners) {
            playStatisticListener.onIsInitial(type);
        }
    }

    public void onDropVideoFrames(int frames) {
        for (PlayStatisticListener playStatisticListener : this.mPlayStatisticListeners) {
            playStatisticListener.onDropVideoFrames(frames);
        }
    }

    public void onVideoRealIpUpdate(int oldip, int newip) {
        for (PlayStatisticListener playStatisticListener : this.mPlayStatisticListeners) {
            playStatisticListener.onVideoRealIpUpdate(oldip, newip);
        }
    }

    /**
     * Network errors, unlike onError with three arguments, do not stop playback and reach only the
     * statistic listeners. The chain holds only the built-in step because
     * addNetworkErrorInterceptor stores nothing.
     */
    public void onError(final MediaPlayer mp, final int what, final int extra, final int msg, final Object obj) {
        LogUtils.debug2(TAG, "OnNetworkError what:" + what + "  extra:" + extra + " msg:" + msg + " obj:" + obj);
        TLogUtil.playLog("OnNetworkError what:" + what + "  extra:" + extra + " msg:" + msg + " obj:" + obj);

        List<Interceptor<ErrorParam>> interceptors = new ArrayList<>();
        interceptors.add(new Interceptor<ErrorParam>() {
            @Override
            public void intercept(final Chain<ErrorParam> chain) {
                for (PlayStatisticListener playStatisticListener : BasePlayerImpl.this.mPlayStatisticListeners) {
                    playStatisticListener.onError(mp, what, extra, msg, obj);
                }
            }
        });

        ErrorParam errorParam = new ErrorParam(what, extra, msg, obj);
        Chain<ErrorParam> chain = new RealInterceptionChain<ErrorParam>(interceptors, 0, errorParam);
        chain.proceed();
    }

    public void onStartLoading(Object obj) {
        for (PlayStatisticListener playStatisticListener : this.mPlayStatisticListeners) {
            playStatisticListener.onStartLoading(obj);
        }
    }

    public void onVideoIndexUpdate(int index, int qualityType) {
        for (PlayStatisticListener playStatisticListener : this.mPlayStatisticListeners) {
            playStatisticListener.onVideoIndexUpdate(index, qualityType);
        }
    }

    public void onSpeedUpdate(int kbps) {
        for (PlayEventListener playEventListener : this.mPlayEventListeners) {
            playEventListener.onSpeedUpdate(kbps);
        }
    }

    public void onPlayHeartSixtyInterval() {
        for (PlayEventListener playEventListener : this.mPlayEventListeners) {
            playEventListener.onPlayHeartSixtyInterval();
        }
    }

    public void onPlayHeartTwentyInterval() {
        for (PlayEventListener playEventListener : this.mPlayEventListeners) {
            playEventListener.onPlayHeartTwentyInterval();
        }
    }

    public void onTimeOut() {
        for (PlayEventListener playEventListener : this.mPlayEventListeners) {
            playEventListener.onTimeOut();
        }
    }

    public void onNotifyChangeVideoQuality() {
        for (PlayEventListener playEventListener : this.mPlayEventListeners) {
            playEventListener.onNotifyChangeVideoQuality();
        }
    }

    public void setAudioEnhance(boolean isAudioEnhance) {
        this.mMediaPlayer.setAudioEnhance(isAudioEnhance);
    }

    public double getPlaySpeed() {
        return this.mPlaySpeed;
    }

    /**
     * A first request for speed 1 while none was ever set is ignored, keeping mPlaySpeed at 0 so
     * onQualityChangeSuccess pushes nothing. Example: 0 then 1 is ignored, 0 then 1.5 is stored,
     * and 1.5 then 1 is stored.
     */
    public void setPlaySpeed(double playSpeed) {
        LogUtils.debug2(TAG, "setPlaySpeed:" + playSpeed);
        TLogUtil.playLog("setPlaySpeed:" + playSpeed);
        if (this.mPlaySpeed == 0 && playSpeed == 1) {
            return;
        }

        this.mPlaySpeed = playSpeed;
        this.mMediaPlayer.setPlaySpeed(playSpeed);
    }

    /**
     * Release puts the state in RELEASED, so start then takes the PREPARING path. Progress is
     * reset to 0 and listeners get onRePlay before start runs.
     */
    public void replay() {
        LogUtils.debug2(TAG, "replay");
        TLogUtil.playLog("replay");
        release();
        this.mVideoInfo.setProgress(0);
        onRePlay();
        start();
    }


    public void skipAllAd(){
        LogUtils.debug2(TAG,"skipAllAd");
        TLogUtil.playLog("skipAllAd");
        mMediaPlayer.skipAllAd();
    }

    public void playBackupAD(String url, int type) {
        this.mMediaPlayer.playBackupAD(url, type);
    }

    public int generateCacheFile(String url, String path) {
        return this.mMediaPlayer.generateCacheFile(url, path);
    }

    @Override
    public void setPositionFrequency(int time) {
        this.mMediaPlayer.setPositionFrequency(time);
    }

    @Override
    public void addStartLoadingInterceptor(Interceptor<Void> interceptor) {
        this.mStartLoadingInterceptors.add(interceptor);
    }

    /**
     * Returns false here; see playVideoInternal for what a true result skips. isPreloadStrategy
     * below follows the same rule.
     */
    protected boolean isUseGoPlayCacheManager(PlayVideoInfo playVideoInfo){
        return false;

    }

    public boolean isPreloadStrategy(PlayVideoInfo playVideoInfo){
        return false;
    }

    /**
     * Delegates with a null player to the three-argument onError, which stops playback before
     * notifying.
     */
    public void onError(int what, int extra) {
        onError(null, what, extra);
    }

    @Override
    public void preloadDataSource(String videoUrl, int bitStreamType) {
        LogUtils.debug2(TAG, "preloadDataSource:" + videoUrl + " " + bitStreamType);
        TLogUtil.playLog("preloadDataSource:" + videoUrl + " " + bitStreamType);
        this.mMediaPlayer.preloadDataSource(videoUrl, bitStreamType);
    }

    @Override
    public void setEnhanceMode(boolean isEnhance, float left, float right) {
        LogUtils.debug2(TAG, "setEnhanceMode:" + isEnhance + " percent:" + left + " ratio:" + right);
        this.mMediaPlayer.setEnhanceMode(isEnhance, left, right);
    }

    /**
     * Allowed in the active states and in PREPARING, so speed can be sampled while the first frame
     * is awaited; any other state returns -1.
     */
    public int getDownloadSpeed(int[] units) {
        if (!isPlayerActive() && mCurrentState != STATE_PREPARING) {
            LogUtils.debug2(TAG, "getDownloadSpeed in invalid state:" + mCurrentState);
            return -1;
        }
        return this.mMediaPlayer.getDownloadSpeed(units);
    }

    public String getPlayerInfoByKey(int key) {
        return this.mMediaPlayer.getPlayerInfoByKey(key);
    }

    /**
     * Outside the active states this returns the fixed value 5 without asking the player.
     */
    public int getVideoCode() {
        if (isPlayerActive()) {
            return this.mMediaPlayer.getVideoCode();
        }
        LogUtils.debug2(TAG, "getAvgKeyFrameSize in invalid state:" + mCurrentState);
        return 5;
    }

    /**
     * Includes PAUSED and excludes PREPARING, the reverse of isPlaying on both, so the media
     * statistics getters answer while paused but not while preparing.
     */
    private boolean isPlayerActive() {
        return mCurrentState == STATE_STARTED
                || mCurrentState == STATE_LOADING
                || mCurrentState == STATE_PAUSED
                || mCurrentState == STATE_PLAYING_AD
                || mCurrentState == STATE_PLAYING_MID_AD;

    }

    public double getAvgKeyFrameSize() {
        if (isPlayerActive()) {
            return this.mMediaPlayer.getAvgKeyFrameSize();
        }
        LogUtils.debug2(TAG, "getAvgKeyFrameSize in invalid state:" + mCurrentState);

        return 0;
    }

    public double getAvgVideoBitrate() {
        if (isPlayerActive()) {
            return this.mMediaPlayer.getAvgVideoBitrate();
        }
        LogUtils.debug2(TAG, "getAvgVideoBitrate in invalid state:" + mCurrentState);

        return 0;
    }

    public double getVideoFrameRate() {
        if (isPlayerActive()) {
            return this.mMediaPlayer.getVideoFrameRate();
        }
        LogUtils.debug2(TAG, "getVideoFrameRate in invalid state:" + mCurrentState);

        return 0;
    }

    public int screenShotOneFrame(AssetManager assetManager, String videoUrl, int shotFrameTime, int beginTime, int endTime, String localUrl, int gifWidth, int gifHeight, int fps, int bps) {
        return this.mMediaPlayer.screenShotOneFrame(assetManager, videoUrl, shotFrameTime, beginTime, endTime, localUrl, gifWidth, gifHeight, fps, bps);
    }

    public int getVideoHeight() {
        return this.mMediaPlayer.getVideoHeight();
    }

    public int getVideoWidth() {
        return this.mMediaPlayer.getVideoWidth();
    }

    public String getHLSVariantList() {
        return this.mMediaPlayer.getHLSVariantList();
    }

    public int screenShotMultiFramesBegin(AssetManager assetManager, String videoUrl, int shotFrameTime, int beginTime, int endTime, String localUrl, int gifiWidth, int gifHeight, int fileMaxSize, int bps) {
        return this.mMediaPlayer.screenShotMultiFramesBegin(assetManager, videoUrl, shotFrameTime, beginTime, endTime, localUrl, gifiWidth, gifHeight, fileMaxSize, bps);
    }

    public int screenShotMultiFramesEnd() {
        return this.mMediaPlayer.screenShotMultiFramesEnd();
    }

    public int screenShotMultiFramesBegin(String backpicUrl, int picWidth, int picHeight, String playMode, int shotFrameMinTime, int shotFrameTime, int beginTime) {
        return this.mMediaPlayer.screenShotMultiFramesBegin(backpicUrl, picWidth, picHeight, playMode, shotFrameMinTime, shotFrameTime, beginTime);
    }

    public int screenShotMultiFramesEnd(int waterMarkLeft, int waterMarkTop, int waterMarkWidth, int waterMarkHeight, int shotFrameIntervalTime, int stereogram, int gifMode, int gifTheme, String localSavePath, int gifiWidth, int gifHeight, int fileMaxSize, int bps) {
        return this.mMediaPlayer.screenShotMultiFramesEnd(waterMarkLeft, waterMarkTop, waterMarkWidth, waterMarkHeight, shotFrameIntervalTime, stereogram, gifMode, gifTheme, localSavePath, gifiWidth, gifHeight, fileMaxSize, bps);
    }

    public int combineVideoBegin(String fileList, int beginTime, int endTime, String newVideoPath, String newAudioPath, int videoWidth, int videoHeight, int fileMaxSize, int fps, int bps,
                                 int videoFillMode, int audioFillMode, int rotate) {
        return this.mMediaPlayer.combineVideoBegin(fileList, beginTime, endTime, newVideoPath, newAudioPath, videoWidth, videoHeight, fileMaxSize, fps, bps, videoFillMode, audioFillMode, rotate);
    }

    public int combineVideoEnd() {
        return this.mMediaPlayer.combineVideoEnd();
    }

    public void setOnScreenShotFinishListener(OnScreenShotFinishListener afterGenerateVideoListener) {
        this.mOnScreenShotFinishListener = afterGenerateVideoListener;
    }

    public void setOnCombineVideoListener(OnCombineVideoListener onCombineVideoListener) {
        this.mOnCombineVideoListener = onCombineVideoListener;
    }

    public void setProperty(int nKey, String value) {
        if (this.mMediaPlayer != null) {
            this.mMediaPlayer.setProperty(nKey, value);
        }
    }

    /**
     * Rebuilds and pushes the native properties before adding the source, so the preload uses the
     * current mVideoInfo for its HLS namespace lookups.
     */
    public void preloadPlayerAndAddDataSource(String videoUrl) {
        TLogUtil.playLog("preloadPlayerAndAddDataSource()" + videoUrl);
        setPlayerTimeout();
        mMediaPlayer.addDataSource(videoUrl);
    }

    @Override
    public void setEnableLocalStorage(boolean localStorage) {
        mMediaPlayer.setEnableLocalStorage(localStorage);

    }

    public void setHevcDecodeCore(String hevcDecodeCore) {
        mMediaPlayer.setHevcDecodeCore(hevcDecodeCore);
    }

    public void onReceivePlayByPreload(String vid) {
        for (PlayStatisticListener playStatisticListener : this.mPlayStatisticListeners) {
            playStatisticListener.onReceivePlayByPreload(vid);
        }
    }

    public void onVideoCurrentIndexUpdate(int index) {
        for (PlayStatisticListener playStatisticListener : this.mPlayStatisticListeners) {
            playStatisticListener.onVideoCurrentIndexUpdate(index);
        }
    }

    public void onCdnSwitch() {
        for (PlayStatisticListener playStatisticListener : this.mPlayStatisticListeners) {
            playStatisticListener.onCdnSwitch();
        }
    }

    /**
     * 播放器占用的cpu变化接口
     */
    public void onCpuUsage(int pct) {
        for (PlayStatisticListener playStatisticListener : this.mPlayStatisticListeners) {
            playStatisticListener.onCpuUsage(pct);
        }
    }

    /**
     * This four-argument overload is ignored; the media player's info events reach listeners only
     * through the five-argument overload below.
     */
    @Override
    public void onInfo(int what, int extra, int extra2, Object obj) {
        // Do nothing
    }

    /**
     * Statistic listeners receive all five values, event listeners the first four, dropping the
     * thread value.
     */
    public void onInfo(int what, int extra, int extra2, Object obj, long native_MainThread) {
        LogUtils.error2(TAG, "onInfo" + ", what=" + what + ", arg1=" + extra + ", arg2=" + extra2 + ", obj=" + obj + ", native_MainThread=" + native_MainThread);
        for (PlayStatisticListener playStatisticListener : this.mPlayStatisticListeners) {
            playStatisticListener.onInfo(what, extra, extra2, obj, native_MainThread);
        }

        for (PlayEventListener playEventListener : this.mPlayEventListeners) {
            playEventListener.onInfo(what, extra, extra2, obj);
        }
    }

    @Override
    public IVideoInfoRequest getVideoInfoRequest() {
        return this.mVideoInfoRequest;
    }

    /**
     * 不做loading埋点的加载开始回调
     */
    public void onNoTrackStartLoading() {
        // Runs the shared start-loading interceptors but never changes the state, so loading
        // reported this way leaves the state as it was.
        LogUtils.debug2(TAG, "onNoTrackStartLoading");
        final List<Interceptor<Void>> interceptors = new ArrayList<>(mStartLoadingInterceptors);
        interceptors.add(new Interceptor<Void>() {
            @Override
            public void intercept(Chain<Void> chain) {
                for (PlayEventListener playEventListener : mPlayEventListeners) {
                    playEventListener.onNoTrackStartLoading();
                }
            }
        });
        Chain<Void> voidInterceptionChain = new RealInterceptionChain<Void>(interceptors, 0);
        voidInterceptionChain.proceed();

    }

    /**
     * 不做loading埋点的加载结束回调
     */
    public void onNoTrackEndLoading() {
        // Only guards against a stopped or released player; no state is restored, since the start
        // counterpart changed none.
        LogUtils.debug2(TAG, "onNoTrackEndLoading");
        if (mCurrentState == STATE_STOPPED || mCurrentState == STATE_RELEASED) {
            LogUtils.error2(TAG, "onNoTrackEndLoading in wrong state, mCurrentState=" + mCurrentState);
        } else {
            for (PlayEventListener playEventListener : this.mPlayEventListeners) {
                playEventListener.onNoTrackEndLoading();
            }
        }
    }

    public PlayTimeTrack getPlayTimeTrack() {
        return mPlayTimeTrack;
    }

    public IDataSourceProcessor getDataSourceProcessor() {
        return this.mMediaPlayer.getDataSourceProcessor();
    }

    public void setDataSourceProcessor(IDataSourceProcessor dataSourceProcessor) {
        this.mMediaPlayer.setDataSourceProcessor(dataSourceProcessor);
    }

    public PlayerConfig getPlayerConfig() {
        return this.mPlayerConfig;
    }

    public void setInterfaceOrientation(int o) {
        mMediaPlayer.setInterfaceOrientation(o);
    }

    /**
     * Acts only while the video has an after-video. At quality 9 the after-video is removed and
     * playback completes at once, with listeners never hearing of a post ad. Every path returns
     * false.
     */
    public boolean onStartPlayPostAD(int i) {
        LogUtils.debug2(TAG, "onStartPlayPostAD");
        TLogUtil.playLog("onStartPlayPostAD");
        if (this.mVideoInfo != null && this.mVideoInfo.hasAfterVideo()) {
            if (this.mVideoInfo.getCurrentQuality() == 9) {
                this.mVideoInfo.removeAfterVideo();
                onComplete();
            } else{
                for (PlayEventListener playEventListener : this.mPlayEventListeners) {
                    playEventListener.onStartPlayPostAD(i);
                }
            }
        }
        return false;
    }


    public boolean onEndPlayPostAD(int i) {
        // Because the check repeats, the end callback is not forwarded once the after-video has
        // been removed.
        if (this.mVideoInfo != null && this.mVideoInfo.hasAfterVideo()) {
            for (PlayEventListener playEventListener : this.mPlayEventListeners) {
                playEventListener.onEndPlayPostAD(i);
            }
        }
        return false;
    }

    public void addAfterVideoUrl(int afterAdId) {
        addAfterVideoInfo(afterAdId);
    }

    public void onRealVideoCompletion() {
        LogUtils.debug2("Aftervideoplugin", "onRealVideoCompletion");
        for (PlayEventListener playEventListener : this.mPlayEventListeners) {
            playEventListener.onRealVideoCompletion();
        }
    }

    public void playPostAd() {
        mMediaPlayer.playPostAD();
    }

    public void onVideoSliceStart(int sequenceId, int currentSliceId) {
        for (PlayEventListener playEventListener : this.mPlayEventListeners) {
            playEventListener.onVideoSliceStart(sequenceId, currentSliceId);
        }
    }

    public void onVideoSliceEnd(int sequenceId, int currentSliceId) {
        for (PlayEventListener playEventListener : this.mPlayEventListeners) {
            playEventListener.onVideoSliceEnd(sequenceId, currentSliceId);
        }
    }

    /**
     * Screenshot and combine callbacks go to the single listener set through the matching setter,
     * not to the event listener lists, and are dropped while none is set.
     */
    public void onScreenShotFinished() {
        if (mOnScreenShotFinishListener != null) {
            mOnScreenShotFinishListener.onScreenShotFinished();
        }
    }

    public void onScreenShotProgress(int progress) {
        if (mOnScreenShotFinishListener != null) {
            mOnScreenShotFinishListener.onScreenShotProgress(progress);
        }
    }

    public void onScreenShotError(int msg) {
        if (mOnScreenShotFinishListener != null) {
            mOnScreenShotFinishListener.onScreenShotError(msg);
        }
    }

    public void onPreviewChange(Object bytes) {
        if (this.mOnScreenShotFinishListener != null) {
            this.mOnScreenShotFinishListener.onPreviewChange(bytes);
        }
    }

    public void onPreviewEnd() {
        if (mOnScreenShotFinishListener != null) {
            mOnScreenShotFinishListener.onPreviewEnd();
        }
    }

    public void onCombineProgress(int progress) {
        if (mOnCombineVideoListener != null) {
            mOnCombineVideoListener.onCombineProgress(progress);
        }
    }

    public void onCombineVideoFinish() {
        if (mOnCombineVideoListener != null) {
            mOnCombineVideoListener.onCombineVideoFinish();
        }
    }

    public void onCombineError(int error) {
        if (mOnCombineVideoListener != null) {
            mOnCombineVideoListener.onCombineError(error);
        }
    }

    public int getReleaseState() {
        return mReleaseState;
    }

    public void setLaifengTSMode(int useUplayerCore) {
        mMediaPlayer.setLaifengTSMode(useUplayerCore);
    }

    @Override
    public void setPursueVideoFrameType(int pursueVideoFrameType) {
        mMediaPlayer.setPursueVideoFrameType(pursueVideoFrameType);
    }

    @Override
    public void setLiveBufferProperty(String liveBufferPropertyKey, String liveBufferPropertyValue) {
        mMediaPlayer.setLiveBufferProperty(liveBufferPropertyKey, liveBufferPropertyValue);
    }

    public void setEnableSEI(boolean enableSEI) {
        if (this.mMediaPlayer != null) {
            this.mMediaPlayer.setEnableSEI(enableSEI);
        }
    }

    public void setPlayerMode(int playerMode) {
        if (this.mMediaPlayer != null) {
            this.mMediaPlayer.setPlayerMode(playerMode);
        }

    }

    @Override
    public void addCompleteInterceptor(Interceptor<Void> completeInterceptor) {
        this.mCompleteInterceptors.add(completeInterceptor);
    }

    @Override
    public void setNightMode(int level) {
        if (mMediaPlayer != null) {
            LogUtils.debug2(TAG, "设置护眼模式： level=" + level);
            mMediaPlayer.setNightMode(level);
        }
    }

    @Override
    public void setVolume(float volume) {
        if (mMediaPlayer != null) {
            LogUtils.debug2(TAG, "setVolume： volume=" + volume);
            mMediaPlayer.setVolume(volume);
        }
    }

    /**
     * Returns -1 when there is no media player to ask.
     */
    @Override
    public float getVolume() {
        if (mMediaPlayer != null) {
            return mMediaPlayer.getVolume();
        }
        return -1;
    }

    @Override
    public void onSubtitleUpdate(AssSubtitle subtitle) {
        for (PlayEventListener playEventListener : this.mPlayEventListeners) {
            playEventListener.onSubtitleUpdate(subtitle);
        }
    }

    /**
     * These overrides store nothing, so the error, network-error, seek and start chains hold only
     * their built-in steps, and request interceptors are never run.
     */
    @Override
    public void addErrorInterceptor(Interceptor<ErrorParam> errorParamInterceptor) {
        // Do nothing
    }

    @Override
    public void addNetworkErrorInterceptor(Interceptor<ErrorParam> networkErrorInterceptor) {
        // Do nothing
    }

    @Override
    public void addRequestInterceptor(Interceptor<PlayVideoInfo> requestInterceptor) {
        // Do nothing
    }

    @Override
    public void addSeekInterceptor(Interceptor<Integer> seekInterceptor) {
        // Do nothing
    }

    @Override
    public void addStartInterceptor(Interceptor<Void> startInterceptor) {
        // Do nothing
    }

    @Override
    public void onNewRequest(PlayVideoInfo playVideoInfo) {
        // Do nothing
    }

    /**
     * Timeouts passed here are dropped; the native timeouts come only from setPlayerTimeout.
     */
    @Override
    public void setPlayTimeout(int timeout) {
        // Do nothing
    }

    @Override
    public void setRequestTimeout(int timeout) {
        // Do nothing
    }

}
