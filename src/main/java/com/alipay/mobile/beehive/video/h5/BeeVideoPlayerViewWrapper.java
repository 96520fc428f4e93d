/*
 * Wraps one video player view for an H5 page. setPlayerConfig works out a player type from the
 * config's extraInfo and video id, then creates or reuses the player view and installs a listener
 * that turns player callbacks into numbered H5Event objects. Playback commands pass straight to
 * the player view. mPlayTimes and the two first-frame flags hold back the first "playing" report
 * until a frame has rendered. setLive, setAppId and setForceKeepWhenCompleted are only read inside
 * setPlayerConfig, so they must be called before it to take effect.
 */
package com.alipay.mobile.beehive.video.h5;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.beehive.urltransform.BeeIDTransUtils;
import com.alipay.mobile.beehive.utils.BeeSystemUtils;
import com.alipay.mobile.beehive.utils.ConfigUtils;
import com.alipay.mobile.beehive.utils.LogUtils;
import com.alipay.mobile.beehive.utils.NetworkUtil;
import com.alipay.mobile.beehive.utils.RunnableUtils;
import com.alipay.mobile.beehive.video.base.UIConfig;
import com.alipay.mobile.beehive.video.base.VideoConfig;
import com.alipay.mobile.beehive.video.listeners.DefaultBeeVideoPlayerListener;
import com.alipay.mobile.beehive.video.view.BeeVideoPlayerView;
import com.alipay.mobile.beevideo.R;

/**
 * Hosts one BeeVideoPlayerView inside an inflated container and forwards its callbacks twice: as
 * H5Event objects to mEventListener and as raw calls to mUserPlayerListener. Full screen works by
 * moving flPlayerContainer into the activity's decor view and back.
 */
public class BeeVideoPlayerViewWrapper extends FrameLayout {
    private static final String TAG = "BeeVideoPlayerViewWrapper";
    private Context mContext;

    /**
     * Caller-supplied identity of this wrapper; it is only logged and returned by getKey.
     */
    private String mKey;
    private BeeVideoPlayerView playerView = null;

    private VideoConfig mVideoConfig;
    private UIConfig mUIConfig;

    /**
     * Set when the player reports its first rendered frame; reset by startPlay only when
     * mPlayTimes is 0, that is, on a fresh start.
     */
    private boolean mFirstFrameArrived = false;
    /**
     * Becomes true only when a user listener actually received onFirstFrameRendered, and nothing
     * here sets it back to false, so the user listener hears that callback at most once per
     * wrapper.
     */
    private boolean mFirstFrameNotified = false;

    // Requested full screen direction: 0, 90 or -90; -100 lets the video size decide
    private int mRequestDirection = -100;
    private String mAppId = "";
    private String mAppVersion = "";
    private boolean mHasConfigured = false;

    /**
     * Read on non-looping completion to decide whether to leave full screen; initPlayer may
     * overwrite it from extraInfo or from forceKeepScreenWhenCompleted.
     */
    private boolean mExitFullScreenWhenCompleted = true;

    /**
     * Updated only by the private enterFullScreen, so it follows the re-parenting done here, not
     * the public enterFullScreen(int) request.
     */
    private boolean mIsFullScreen;
    private boolean mIsLive;
    /**
     * flPlayerContainer holds the player view and is the view moved into the decor view for full
     * screen; flOuterContainer is its normal parent.
     */
    private FrameLayout flPlayerContainer;
    private FrameLayout flOuterContainer;
    /**
     * Child index of flPlayerContainer inside flOuterContainer, saved on entering full screen so
     * leaving it re-inserts the container at the same position among its siblings.
     */
    private int mPlayerLayoutIndex = 0;
    private PlayerPosterView mPosterView;

    // default is FALSE
    private boolean forceKeepScreenWhenCompleted = false;

    /**
     * Receives every H5Event built here, on whichever thread the player callback arrives.
     */
    public interface IEventListener {
        void onReceiveNativeEvent(H5Event event);
    }

    private IEventListener mEventListener;

    public void setForceKeepWhenCompleted(boolean keep) {
        this.forceKeepScreenWhenCompleted = keep;
    }

    public void setEventListener(IEventListener listener) {
        this.mEventListener = listener;
    }

    /**
     * Inflation happens in the constructor through the overridable getContainerId, so any layout
     * returned there must contain the outer container, player container and poster ids looked up
     * below.
     */
    public BeeVideoPlayerViewWrapper(Context context, String key) {
        super(context);
        mContext = context;
        mKey = key;
        LayoutInflater.from(mContext).inflate(getContainerId(), this);
        flOuterContainer = findViewById(R.id.fl_bee_player_view_container);
        flPlayerContainer = findViewById(R.id.fl_player_container);
        mPosterView = findViewById(R.id.rl_player_poster);
        // Tapping the poster starts playback at the configured start position, but only once
        // setPlayerConfig has stored a config; before that the tap does nothing.
        mPosterView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mVideoConfig != null) {
                    startPlay(mVideoConfig.startPlayPos);
                }
            }
        });
        mPosterView.hide();
        mHasConfigured = false;
        mPlayTimes = 0;

    }

    /**
     * Subclasses may return another layout; because this is called from the constructor, an
     * override runs before the subclass's own fields are initialised.
     */
    public int getContainerId() {
        return R.layout.layout_bee_player_wrapper;
    }

    /**
     * Same as the four-argument form with keepPlaying false, which lets initPlayer pick player
     * type 1 unless the wrapper is live.
     */
    public void setPlayerConfig(VideoConfig videoConfig, UIConfig uiConfig, boolean userPause) {
        setPlayerConfig(videoConfig, uiConfig, userPause, false);
    }

    public void setPlayerConfig(VideoConfig videoConfig, UIConfig uiConfig, boolean userPause, boolean keepPlaying) {
        LogUtils.debug2(TAG, "setPlayerConfig, key=" + mKey + ", videoConfig=" + videoConfig + ", uiConfig=" + uiConfig);

        // A blank id is not empty by TextUtils.isEmpty, so the check below still passes and
        // initPlayer runs even when no video id was given.
        if (TextUtils.isEmpty(videoConfig.videoId)) {
            videoConfig.videoId = " "; // avoid playerView not init
        }

        mVideoConfig = videoConfig;
        mUIConfig = uiConfig;

        // Starting player type passed to BeeIDTransUtils; it becomes 1 when extraInfo has srcType
        // 10 or 11 and stays 3 otherwise, for example srcType 0 or a missing key, which
        // getIntValue reads as 0.
        int type = 3;
        JSONObject extraInfo = mVideoConfig.extraInfo;
        //根据配置srcType的数值，选择播放器
        if (extraInfo != null) {
            try {
                int srcType = videoConfig.extraInfo.getIntValue("srcType");
                if (srcType == 10 || srcType == 11) {
                    type = 1;
                }
                LogUtils.warn2(TAG, "setPlayerConfig, srcType=" + srcType + ", final player type=" + type);
            } catch (Exception e) {
                LogUtils.warn2(TAG, "setPlayerConfig, parse extraInfo exception, type=" + type);
            }
        }
        LogUtils.debug2(TAG, "setPlayerConfig, after parse extraInfo, type=" + type);

        // needUps and type are replaced by what generateCoreInfo returns, and the caller's
        // videoConfig.videoId is overwritten with the resolved url, so later thumbnail and poster
        // loads use that url.
        boolean needUps = true;
        if (videoConfig != null && !TextUtils.isEmpty(videoConfig.videoId)) {
            BeeIDTransUtils.PlayerCoreInfo info = BeeIDTransUtils.generateCoreInfo(videoConfig.videoId, type);
            videoConfig.videoId = info.url;
            needUps = info.needUps;
            type = info.type;
            initPlayer(mContext, type, keepPlaying);
        }

        // The app id fields are pushed to the player only here, so a later setAppId call reaches
        // the player on the next setPlayerConfig.
        if (playerView != null) {
            playerView.setAppId(mAppId, mAppVersion);
        }

        mPosterView.setConfig(mUIConfig);
        if (mUIConfig.showFirstFrameAsPoster) {
            mPosterView.show();
            // The series passed to the poster is youkuCCode unless extraInfo carries a non-empty
            // "ccode", which takes precedence.
            String videoSeries = videoConfig.youkuCCode;
            if (videoConfig.extraInfo != null) {
                String ccode = videoConfig.extraInfo.getString("ccode");
                if (!TextUtils.isEmpty(ccode)) {
                    videoSeries = ccode;
                }
            }
            // The last argument is true only when the resolved player type is 1.
            mPosterView.loadFrameFromVideo(videoConfig.videoId, videoSeries, needUps, type == 1);
        } else {
            mPosterView.hide();
        }

        LogUtils.debug2(TAG, "setPlayerConfig, mHasConfigured not used, mHasConfigured=" + mHasConfigured);

        if (playerView != null) {
            // This writes to the caller's UIConfig object before it is handed to the player view.
            mUIConfig.needYoukuWaterMark = false;
            playerView.setPlayerConfig(mVideoConfig, mUIConfig);

            // With userPause true and the view not paused, playback starts again from startPlayPos
            // straight after configuring.
            if (userPause && !playerView.isPaused()) {
                startPlay(mVideoConfig.startPlayPos);
            }

            mHasConfigured = true;
        }
    }

    /**
     * 初始化播放器 init view
     */
    private void initPlayer(Context context, int type, boolean keepPlaying) {
        // Live wins over keepPlaying, so a live wrapper always gets type 3 even when keepPlaying
        // is true.
        int playerType;
        if (mIsLive) {
            playerType = 3;
        } else if (keepPlaying) {
            playerType = 5;
        } else {
            playerType = 1;
        }

        LogUtils.error2(TAG, "BeePlayerViewWrapper, initPlayer, playerType=" + playerType);

        // An existing view of the same type is reused, keeping its state; a different type removes
        // every child of the player container and adds a fresh view.
        if (playerView == null) {

            playerView = new BeeVideoPlayerView(context, playerType);
            LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            flPlayerContainer.addView(playerView, params);
        } else if (playerType != playerView.getPlayerType()) {
            flPlayerContainer.removeAllViews();

            playerView = new BeeVideoPlayerView(context, playerType);
            LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            flPlayerContainer.addView(playerView, params);
        }

        // Live mode is given to the view only here, so setLive must come before setPlayerConfig.
        playerView.setLive(mIsLive);
        
        // A new listener replaces the previous one on every setPlayerConfig call, and each
        // callback below forwards to the user listener as well as emitting H5 events.
        playerView.setBeeVideoPlayerListener(new DefaultBeeVideoPlayerListener() {

            @Override
            public void playerPlayCompletion() {
                // A looping video only posts state 5; full screen, the screen-on flag and the user
                // listener are left untouched.
                if (mVideoConfig.isLooping) {
                    postStateInfo(5);
                } else {
                    mHasConfigured = false;

                    // Full screen is left on completion unless autoExitFullScreen in extraInfo or
                    // forceKeepScreenWhenCompleted turned this flag off.
                    if (mExitFullScreenWhenCompleted) {
                        exitFullScreen();
                    }
                    // 恢复封面
                    if (mVideoConfig != null && playerView != null) {
                        playerView.loadVideoThumb(mVideoConfig.videoId);
                    }

                    postStateInfo(5);
                    keepScreenOn(false);

                    if (mUserPlayerListener != null) {
                        mUserPlayerListener.playerPlayCompletion();
                    }
                }
            }

            @Override
            public void playerStopped() {
                // Cancelling the pending delayed buffering report keeps a stop from being followed
                // by a late state 3.
                mHasConfigured = false;
                mHandler.removeCallbacks(mLoadingRunnable);

                // Unlike completion, a stop always leaves full screen, whatever
                // mExitFullScreenWhenCompleted holds.
                exitFullScreen();
                if (mUIConfig.showFirstFrameAsPoster) {
                    mPosterView.show();
                } else {
                    // 恢复封面
                    if (mVideoConfig != null && playerView != null) {
                        playerView.loadVideoThumb(mVideoConfig.videoId);
                    }
                }

                postStateInfo(0);
                keepScreenOn(false);
                // Resetting to 0 makes the next startPlay count as a fresh start, clearing
                // mFirstFrameArrived and holding back "playing" until the first frame.
                mPlayTimes = 0;

                if (mUserPlayerListener != null) {
                    mUserPlayerListener.playerStopped();
                }
            }

            @Override
            public void playerPlaying() {
                // While mPlayTimes is 1 (started, no frame yet), "playing" is not reported here;
                // onFirstFrameRendered or the catch-up in startPlay and resumePlay reports it
                // instead and raises the count to 2.
                if (mPlayTimes > 1) {
                    postStateInfo(1);
                    if (mUserPlayerListener != null) {
                        mUserPlayerListener.playerPlaying();
                    }
                }

                // The screen is kept on for every playing report, even one held back by the check
                // above.
                keepScreenOn(true);
            }

            @Override
            public void playerPaused() {
                postStateInfo(2);
                keepScreenOn(false);

                if (mUserPlayerListener != null) {
                    mUserPlayerListener.playerPaused();
                }
            }

            @Override
            public void playerBuffering() {
                // On the first start buffering is reported at once. Afterwards it is delayed by
                // the configured time, 500 ms by default, so a stall that ends sooner is cancelled
                // by playerBufferingEnd and no state 3 is posted.
                if (mPlayTimes == 1) {
                    postStateInfo(3);
                    if (mUserPlayerListener != null) {
                        mUserPlayerListener.playerBuffering();
                    }
                } else {
                    int delay = ConfigUtils.getIntConfig("beevideo_youku_loading_delay_time_ms", 500);
                    mHandler.postDelayed(mLoadingRunnable, delay);
                }
            }

            @Override
            public void playerBufferingEnd() {
                // Only the pending delayed report is cancelled; state 4 is still posted even when
                // no state 3 went out.
                mHandler.removeCallbacks(mLoadingRunnable);
                postStateInfo(4);
                if (mUserPlayerListener != null) {
                    mUserPlayerListener.playerBufferingEnd();
                }
            }

            @Override
            public void onProgressUpdate(long eventTime, long playPosition, long bufferPosition) {
                LogUtils.debug2(TAG, "postProgressUpdate, time=" + eventTime + ", playTime=" + playPosition + ", duration=" + bufferPosition);

                // Every progress tick hides the poster, so playback progress always clears a shown
                // first-frame poster.
                mPosterView.hide();

                // Event type 1 carries the three times in a TimeStruct; the log above labels the
                // third value as duration, but it is the bufferPosition argument.
                H5Event h5Event = new H5Event(1, 0, "");
                h5Event.extra = new H5Event.TimeStruct(eventTime, playPosition, bufferPosition);
                if (mEventListener != null) {
                    mEventListener.onReceiveNativeEvent(h5Event);
                }

                if (mUserPlayerListener != null) {
                    mUserPlayerListener.onProgressUpdate(eventTime, playPosition, bufferPosition);
                }
            }

            @Override
            public void onViewClicked(Point lastPoint, Point currPoint) {
                // Event type 5 carries only the current point; the user listener also gets the
                // previous one.
                H5Event h5Event = new H5Event(5, 0, "", currPoint);
                if (mEventListener != null) {
                    mEventListener.onReceiveNativeEvent(h5Event);
                }

                if (mUserPlayerListener != null) {
                    mUserPlayerListener.onViewClicked(lastPoint, currPoint);
                }
            }

            @Override
            public void onFirstFrameRendered() {
                LogUtils.debug2(TAG, "onFirstFrameRendered");

                // Recorded even without a user listener, so startPlay or resumePlay can deliver
                // the missed notification later.
                mFirstFrameArrived = true;

                // This is where the held-back "playing" state is posted on a first start; the
                // count goes from 1 to 2, so it happens only once per start.
                if (mPlayTimes == 1) {
                    postStateInfo(1);
                    mPlayTimes += 1;
                    if (mUserPlayerListener != null) {
                        mUserPlayerListener.playerPlaying();
                    }
                }

                mPosterView.hide();

                postStateInfo(6);
                // If no user listener is set yet, mFirstFrameNotified stays false and the
                // notification is retried by the next startPlay or resumePlay.
                if (mUserPlayerListener != null && !mFirstFrameNotified) {
                    mUserPlayerListener.onFirstFrameRendered();
                    mFirstFrameNotified = true;
                }
            }

            @Override
            public void playerError(int code, String desc, Bundle extra) {
                LogUtils.error2(TAG, "playerError, code=" + code + ", desc=" + desc + ", bundle=" + extra);
                mHasConfigured = false;
                mHandler.removeCallbacks(mLoadingRunnable);
                // Only a "pay-info" value that is a fastjson JSONObject is attached to the event;
                // any other type is dropped and the event carries null.
                Object object = null;
                if (extra != null) {
                    Object payInfo = extra.getSerializable("pay-info");
                    if (payInfo != null && payInfo instanceof JSONObject) {
                        object = payInfo;
                    }
                }
                // Errors use event type -1 with the player's code and description, and clear
                // mPlayTimes so the next startPlay counts as a fresh start.
                H5Event h5Event = new H5Event(-1, code, desc, object);
                if (mEventListener != null) {
                    mEventListener.onReceiveNativeEvent(h5Event);
                }

                keepScreenOn(false);
                mPosterView.hide();

                mPlayTimes = 0;

                if (mUserPlayerListener != null) {
                    mUserPlayerListener.playerError(code, desc, extra);
                }
            }

            @Override
            public void onPlayerInfo(int code, String info, Bundle extra) {
                LogUtils.error2(TAG, "onPlayerInfo, code=" + code + ", info=" + info + ", bundle=" + extra);
                Object object = null;
                if (extra != null) {
                    Object payInfo = extra.getSerializable("pay-info");
                    if (payInfo != null && payInfo instanceof JSONObject) {
                        object = payInfo;
                    }
                }
                // Shares event type -1 with playerError; only the code and text tell them apart,
                // and mPlayTimes and the screen flag are left unchanged.
                H5Event h5Event = new H5Event(-1, code, info, object);
                if (mEventListener != null) {
                    mEventListener.onReceiveNativeEvent(h5Event);
                }
                final int pCode = code;
                final String pInfo = info;
                final Bundle pExtra = extra;

                // The H5 event goes out on the calling thread, but the user listener is invoked
                // through the main thread.
                RunnableUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mUserPlayerListener != null) {
                            mUserPlayerListener.onPlayerInfo(pCode, pInfo, pExtra);
                        }
                    }
                });
            }

            @Override
            public void onControlsShow(String controlName, boolean isShow, Object obj) {
                // Event type 4 carries only the visibility flag; the control name and extra object
                // go to the user listener alone.
                H5Event h5Event = new H5Event(4, 0, "", isShow);
                if (mEventListener != null) {
                    mEventListener.onReceiveNativeEvent(h5Event);
                }

                if (mUserPlayerListener != null) {
                    mUserPlayerListener.onControlsShow(controlName, isShow, obj);
                }
            }

            @Override
            public void playerToolbarAction(String actionType, Object obj) {
                LogUtils.debug2(TAG, "playerToolbarAction, mContext=" + mContext + "action=" + actionType + ", other=" + obj);
                // The full-screen action is handled only with an Activity context; otherwise it
                // falls through the chain below, matches nothing, and only the user listener hears
                // it.
                if ("action_toolbar_fullscreen".equals(actionType)
                        && mContext instanceof Activity) {
                    // obj must be a Boolean for this action, otherwise the cast throws.
                    boolean isFullScreen = (Boolean)obj;
                    if (isFullScreen) {
                        Activity activity = (Activity) mContext;
                        // screen orientations: 0 landscape, 1 portrait, 8 reverse landscape
                        int direction = 0;
                        if (mRequestDirection == 0) {
                            direction = 1;
                        } else if (mRequestDirection == 90) {
                            direction = 0;
                        } else if (mRequestDirection == -90) {
                            direction = 8;
                        } else {
                            // With no explicit direction, the video's shape decides: for example
                            // 720 by 1280 is taller than wide, giving portrait (1), while 1920 by
                            // 1080 gives landscape (0).
                            boolean isPortraitVideo = playerView != null
                                    && playerView.getVideoWidth() < playerView.getVideoHeight();
                            direction = isPortraitVideo ? 1 : 0;
                        }

                        enterFullScreen(activity, isFullScreen, direction);
                        playerView.setScreenDirection(direction);
                    } else {
                        // Leaving full screen always requests portrait, whatever direction was
                        // used to enter.
                        Activity activity = (Activity) mContext;
                        enterFullScreen(activity, isFullScreen, 1);
                        playerView.setScreenDirection(1);
                    }

                    // Toolbar actions become event type 3 with a fixed name string; an action not
                    // listed here produces no H5 event but still reaches the user listener.
                    if (mEventListener != null) {
                        H5Event h5Event = new H5Event(3, 0, "fullscreen", obj);
                        mEventListener.onReceiveNativeEvent(h5Event);
                    }
                } else if ("action_toolbar_play".equals(actionType)) {
                    if (mEventListener != null) {
                        H5Event h5Event = new H5Event(3, 0, "play", obj);
                        mEventListener.onReceiveNativeEvent(h5Event);
                    }
                } else if ("action_center_play".equals(actionType)) {
                    if (mEventListener != null) {
                        H5Event h5Event = new H5Event(3, 0, "centerplay", obj);
                        mEventListener.onReceiveNativeEvent(h5Event);
                    }
                } else if ("action_toolbar_mute".equals(actionType)) {
                    if (mEventListener != null) {
                        H5Event h5Event = new H5Event(3, 0, "mute", obj);
                        mEventListener.onReceiveNativeEvent(h5Event);
                    }
                } else if ("action_error_replay".equals(actionType)) {
                    if (mEventListener != null) {
                        H5Event h5Event = new H5Event(3, 0, "retry", obj);
                        mEventListener.onReceiveNativeEvent(h5Event);
                    }
                } else if ("action_mobilenet_play".equals(actionType)) {
                    if (mEventListener != null) {
                        H5Event h5Event = new H5Event(3, 0, "mobilenetplay", obj);
                        mEventListener.onReceiveNativeEvent(h5Event);
                    }
                } else if ("action_toolbar_speed".equals(actionType)) {
                    if (mEventListener != null) {
                        H5Event h5Event = new H5Event(3, 0, "speed", obj);
                        mEventListener.onReceiveNativeEvent(h5Event);
                    }
                }


                if (mUserPlayerListener != null) {
                    mUserPlayerListener.playerToolbarAction(actionType, obj);
                }
            }
        });

        // An explicit autoExitFullScreen key in extraInfo wins. Otherwise the flag is forced false
        // only when forceKeepScreenWhenCompleted is set, and in every other case it keeps its
        // previous value, which starts out true.
        JSONObject config = mVideoConfig != null ? mVideoConfig.extraInfo : null;
        if (config != null && config.containsKey("autoExitFullScreen")) {
            boolean autoExit = config.getBooleanValue("autoExitFullScreen");
            RVLogger.d(TAG, "requestFullScreen: autoExit = " + autoExit);
            setExitFullScreenWhenCompleted(autoExit);
        } else {
            RVLogger.d(TAG, "requestFullScreen: force autoExit = " + forceKeepScreenWhenCompleted);
            // 强制不自动退出全屏
            if (forceKeepScreenWhenCompleted) {
                // Runs after playerView exists, so setExitFullScreenWhenCompleted can also pass
                // the value to the view's stop-state setting.
                setExitFullScreenWhenCompleted(false);
            }
        }
    }

    /**
     * Read only in initPlayer, so this must come before setPlayerConfig.
     */
    public void setLive(boolean live) {
        mIsLive = live;
    }

    /**
     * The values are stored here and reach the player only during setPlayerConfig.
     */
    public void setAppId(String appId, String version) {
        LogUtils.debug2(TAG, "setAppId, appId=" + appId + ", appVersion=" + version);
        mAppId = appId;
        mAppVersion = version;
    }

    /**
     * Only logs; visibility changes do not pause or resume playback here.
     */
    public void visChanged(int changedView) {
        LogUtils.debug2(TAG, "visChanged, visible=" + changedView + ", key=" + mKey);
    }

    /**
     * Start counter with values 0, 1 and 2: 0 means idle after construction, stop or error, 1
     * means started with no frame yet, and 2 means the first frame (or its catch-up) has been
     * handled.
     */
    private int mPlayTimes;

    /**
     * time 0 calls the parameterless play, and any other value is passed as a start position; the
     * poster view's start is called only when a player view exists.
     */
    public void startPlay(long time) {
        LogUtils.debug2(TAG, "startPlay, key=" + mKey + ", time=" + time);
        NetworkUtil.getInstance();
        NetworkUtil.getNetworkType(mContext);
        NetworkUtil.Network type = NetworkUtil.Network.NETWORK_NONE;
        LogUtils.debug2(TAG, "[PlayTrack]startPlay, key=" + mKey + ", time=" + time + "， mPlayTimes=" + mPlayTimes);

        // 多次不允许再次点击播放，可配置灰度
        boolean enableMultiplePlay = ConfigUtils.getBooleanConfig("beevideo_enable_multiple_play", true);
        // The config switch is true by default; when it is turned off, a start request while
        // already playing returns early without touching any state.
        if (!enableMultiplePlay) {
            if (playerView != null && playerView.isPlaying()) {
                // 当前正在播放不允许再次播放
                LogUtils.warn2(TAG, "startPlay, player already playing, just do nothing");
                return;
            }
        }

        // notify first frame
        if (mFirstFrameArrived && !mFirstFrameNotified) {
            // Catch-up for a first frame that arrived while no user listener was set; it runs
            // before the fresh-start reset below, so it reads the flags left from earlier play.
            LogUtils.debug2(TAG, "resumePlay, mFirstFrameArrived=" + mFirstFrameArrived);
            if (mPlayTimes == 1) {
                // must drop to playing
                postStateInfo(1);
                mPlayTimes += 1;
                if (mUserPlayerListener != null) {
                    mUserPlayerListener.playerPlaying();
                }
            }

            mPosterView.hide();
            postStateInfo(6);
            if (mUserPlayerListener != null) {
                mUserPlayerListener.onFirstFrameRendered();
                mFirstFrameNotified = true;
            }
        }

        // Only a fresh start resets the first-frame flag; starting again while mPlayTimes is 1 or
        // 2 keeps the counter as it is.
        if (mPlayTimes == 0) {
            mFirstFrameArrived = false;
            mPlayTimes = 1;
        }

        if (playerView != null) {
            if (time == 0) {
                playerView.play();
            } else {
                playerView.play(time);
            }

            mPosterView.start();
        }

    }

    public void pausePlay() {
        LogUtils.debug2(TAG, "pausePlay, key=" + mKey);
        if (playerView != null) {
            playerView.pause();
        }
    }

    /**
     * Resuming asks the view to play without a position, then repeats the same first-frame
     * catch-up as startPlay, but does not change mPlayTimes from 0.
     */
    public void resumePlay() {
        LogUtils.debug2(TAG, "resumePlay, key=" + mKey);
        if (playerView != null) {
            playerView.play();

            // notify first frame
            if (mFirstFrameArrived && !mFirstFrameNotified) {
                LogUtils.debug2(TAG, "resumePlay, mFirstFrameArrived=" + mFirstFrameArrived);
                if (mPlayTimes == 1) {
                    // must drop to playing
                    postStateInfo(1);
                    mPlayTimes += 1;
                    if (mUserPlayerListener != null) {
                        mUserPlayerListener.playerPlaying();
                    }
                }
                mPosterView.hide();
                postStateInfo(6);
                if (mUserPlayerListener != null) {
                    mUserPlayerListener.onFirstFrameRendered();
                    mFirstFrameNotified = true;
                }
            }
        }
    }

    /**
     * The counter is cleared even when no player view exists, and again by the playerStopped
     * callback if the view reports one.
     */
    public void stopPlay() {
        LogUtils.debug2(TAG, "stopPlay, key=" + mKey);

        if (playerView != null) {
            playerView.stop();
        }

        mPlayTimes = 0;
    }


    public void setPlayRate(float speed) {
        LogUtils.debug2(TAG, "setPlayRate, mKey=" + mKey + ", rate=" + speed);
        if (playerView != null) {
            playerView.setPlayRate(speed);
        }
    }


    /**
     * Can be set at any time; callbacks made before it was set are not replayed, except the
     * first-frame catch-up in startPlay and resumePlay.
     */
    public void setUserPlayerListener(DefaultBeeVideoPlayerListener listener) {
        LogUtils.error2(TAG, "setUserPlayerListener, listener=" + listener);
        mUserPlayerListener = listener;
    }

    private DefaultBeeVideoPlayerListener mUserPlayerListener;


    public void setMute(boolean toMute) {
        LogUtils.debug2(TAG, "setMute, mute=" + toMute);
        if (playerView != null) {
            playerView.mute(toMute);
        }
    }

    public void seekTo(long time) {
        LogUtils.debug2(TAG, "seekTo, dest=" + time);
        if (playerView != null) {
            playerView.seek(time);
        }
    }

    /**
     * The view is stopped and then released, and the playerView reference is kept afterwards.
     */
    public void destroyPlay() {
        LogUtils.debug2(TAG + "-ReleaseCall", "destroyPlay, this=" + this);

        if (playerView != null) {
            playerView.stop();
            playerView.release();
        }

        LogUtils.debug2(TAG + "-ReleaseCall", "destroyPlay finished, this=" + this);
    }

    /**
     * False when no player view has been created yet.
     */
    public boolean isPlaying() {
        return playerView != null && playerView.isPlaying();
    }


    public String getKey() {
        return mKey;
    }

    public boolean isFullScreen() {
        LogUtils.debug2(TAG, "isFullScreen, return " + mIsFullScreen);
        return mIsFullScreen;
    }

    /**
     * @param direction 期望进入全屏后的方式
     */
    public void setFullScreenDirection(int direction) {
        // Read when the full-screen toolbar action arrives, so it can be set at any time before
        // that: 0, 90 and -90 pick fixed orientations, and any other value lets the video's size
        // decide.
        mRequestDirection = direction;
    }

    /**
     * Keeps the wrapper flag and the player view's stop-on-completion setting in step; before a
     * view exists, only the flag is stored.
     */
    private void setExitFullScreenWhenCompleted(boolean exitFullScreenWhenCompleted) {
        mExitFullScreenWhenCompleted = exitFullScreenWhenCompleted;
        if (playerView != null) {
            playerView.setStopStateWhenCompleted(exitFullScreenWhenCompleted);
        }
    }

    /**
     * 进入全屏，提供给外部接口使用
     *
     * @param direction 期望进入全屏后的方式
     */
    public void enterFullScreen(int direction) {
        // Only records the direction and asks the view to switch; the re-parenting and orientation
        // change in this class are done by the private enterFullScreen, which is called from
        // playerToolbarAction.
        mRequestDirection = direction;
        if (playerView != null) {
            playerView.switchFullScreen(true);
        }
    }

    /**
     * 退出全屏，提供给外部接口使用
     */
    public void exitFullScreen() {
        // Nothing happens when no player view exists.
        if (playerView != null) {
            playerView.switchFullScreen(false);
        }
    }


    /**
     * Window flags and system UI visibility saved on entering full screen and written back on
     * leaving it.
     */
    private int lastFlags;
    private int lastVisibility;

    // screen orientation last requested by enterFullScreen, awaited by hideNavRunnable
    private int mCurrentDirection = -1;

    /**
     * Moves flPlayerContainer between flOuterContainer and the activity's decor view, sets the
     * requested orientation and reports the result as event type 2. It returns before changing any
     * state when the window is missing or the decor view is not a ViewGroup.
     */
    private void enterFullScreen(Activity activity, boolean isFullScreen, int direction) {
        LogUtils.debug2(TAG, "enterFullScreen, activity=" + activity + ", fullScreen=" + isFullScreen);
        if (activity.getWindow() == null || !(activity.getWindow().getDecorView() instanceof ViewGroup)) {
            LogUtils.error2(TAG, "error, decor view is not of ViewGroup");
            return;
        }

        mIsFullScreen = isFullScreen;
        if (isFullScreen) {
            LogUtils.debug2(TAG, "do full screen");
            // Saved before anything changes, so leaving full screen can put back the flags and
            // visibility that the bar hiding may alter.
            lastFlags = activity.getWindow().getAttributes().flags;
            lastVisibility = activity.getWindow().getDecorView().getSystemUiVisibility();
            activity.setRequestedOrientation(direction);
            mCurrentDirection = direction;
            mPlayerLayoutIndex = flOuterContainer.indexOfChild(flPlayerContainer);
            flOuterContainer.removeView(flPlayerContainer);
            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            ViewGroup parent = (ViewGroup) activity.getWindow().getDecorView();
            parent.addView(flPlayerContainer, params);
            // Bar hiding is deferred through hideNavRunnable, which waits until the activity's
            // requested orientation matches mCurrentDirection.
            mHandler.postDelayed(hideNavRunnable, HIDE_DELAY);
            LogUtils.debug2(TAG, "do full screen finished");
        } else {
            LogUtils.debug2(TAG, "do normal");
            // A pending bar-hiding run is cancelled first so it cannot fire after the window has
            // been restored.
            mHandler.removeCallbacks(hideNavRunnable);
            activity.setRequestedOrientation(direction);
            mCurrentDirection = direction;
            ViewGroup parent = (ViewGroup) activity.getWindow().getDecorView();
            parent.removeView(flPlayerContainer);
            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            flOuterContainer.addView(flPlayerContainer, mPlayerLayoutIndex, params);
            // The saved flags replace the current ones as a whole, including the keep-screen-on
            // flag that keepScreenOn may have set during play.
            WindowManager.LayoutParams attributes = activity.getWindow().getAttributes();
            attributes.flags = lastFlags;
            activity.getWindow().setAttributes(attributes);
            activity.getWindow().getDecorView().setSystemUiVisibility(lastVisibility);
            LogUtils.debug2(TAG, "do normal finished");
        }

        // Orientation 0 or 8 reports "horizontal" and anything else "vertical"; for example
        // leaving full screen with 1 reports "vertical" with a false full-screen flag.
        String direc = (mCurrentDirection == 0 || mCurrentDirection == 8) ? "horizontal" : "vertical";
        H5Event h5Event = new H5Event(2, 0, direc, mIsFullScreen);
        if (mEventListener != null) {
            mEventListener.onReceiveNativeEvent(h5Event);
        }
    }

    /**
     * Delay in milliseconds before each bar-hiding attempt and before each retry.
     */
    private static final long HIDE_DELAY = 300L;

    /**
     * Bound to the main looper, so the bar-hiding and delayed buffering runnables always run on
     * the main thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    private Runnable hideNavRunnable = new Runnable() {
        @Override
        public void run() {
            // With a non-Activity context the runnable does nothing and does not post itself
            // again.
            if (mContext != null && mContext instanceof Activity) {
                Activity activity = (Activity) mContext;
                // Keeps re-posting itself until the orientations match. Leaving full screen
                // removes any pending run.
                if (activity.getRequestedOrientation() == mCurrentDirection) {
                    // 当前方向和预期方向一致，显示完全
                    LogUtils.debug2(TAG, "hideNavRunnable, screen finished, hide Status And NavigationBar");
                    BeeSystemUtils.hideStatusAndNavigationBar(activity);
                } else {
                    mHandler.postDelayed(hideNavRunnable, HIDE_DELAY);
                }
            }
        }
    };

    private void postStateInfo(int code) {
        LogUtils.warn2(TAG, "postStateInfo, code=" + code);
        // State events use event type 0, with the state code and no text; the listener callbacks
        // above post codes 0 to 6.
        H5Event h5Event = new H5Event(0, code, null);
        if (mEventListener != null) {
            mEventListener.onReceiveNativeEvent(h5Event);
        }
    }

    /**
     * Posted by playerBuffering after the first start and removed by buffering end, stop and
     * error, so it fires only for a stall that lasts the whole delay.
     */
    private Runnable mLoadingRunnable = new Runnable() {
        @Override
        public void run() {
            postStateInfo(3);

            if (mUserPlayerListener != null) {
                mUserPlayerListener.playerBuffering();
            }
        }
    };

    /**
     * Only an Activity context with a window is affected; otherwise the call does nothing.
     */
    private void keepScreenOn(boolean keepScreenOn) {
        if (mContext != null && mContext instanceof Activity) {
            Activity activity = (Activity) mContext;
            if (activity.getWindow() != null) {
                if (keepScreenOn) {
                    activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                }
                else {
                    activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                }
            }
        }
    }

    /**
     * Returns null when no player view has been created.
     */
    public Bitmap capture() {
        if (playerView != null) {
            return playerView.capture();
        }
        return null;
    }
}
