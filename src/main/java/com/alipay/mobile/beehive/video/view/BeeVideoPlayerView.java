/*
 * A FrameLayout that joins one playback core and a set of tagged UI plugins into a single video
 * player with gestures, network prompts and play statistics. initViews inflates the layout, picks
 * a play view and BasePlayerProxy controller from the player type, and hooks the controller's
 * callbacks into PlaybackStateListener. setPlayerConfig then hands the configs to PluginManager
 * and the controller and registers the network listener. Core events update plugins, fill the
 * shared VideoReportEvent and are forwarded to the BeeVideoPlayerListener, mostly through
 * runOnUIThread. Touches go through GestureHandle or a plain touch listener into seeking,
 * brightness, volume and control toggling, and state such as mDuration, mFirstPlay, mIsSeeking and
 * mHasReported is shared across all these paths.
 */
package com.alipay.mobile.beehive.video.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.core.view.MotionEventCompat;

import com.alibaba.fastjson.JSONObject;
import com.alipay.android.phone.mobilecommon.multimedia.video.data.VideoPlayParams;
import com.alipay.android.phone.mobilecommon.multimedia.widget.SightVideoPlayView;
import com.alipay.mobile.beehive.utils.BeeSystemUtils;
import com.alipay.mobile.beehive.utils.ConfigUtils;
import com.alipay.mobile.beehive.utils.JSONUtils;
import com.alipay.mobile.beehive.utils.LogUtils;
import com.alipay.mobile.beehive.utils.NetworkUtil;
import com.alipay.mobile.beehive.utils.RunnableUtils;
import com.alipay.mobile.beehive.utils.event.BeeEventBus;
import com.alipay.mobile.beehive.utils.event.PlayerEvent;
import com.alipay.mobile.beehive.video.base.BasePlayerProxy;
import com.alipay.mobile.beehive.video.base.GestureHandle;
import com.alipay.mobile.beehive.video.base.MFVodPlayerController;
import com.alipay.mobile.beehive.video.base.SightVideoPlayController;
import com.alipay.mobile.beehive.video.base.UIConfig;
import com.alipay.mobile.beehive.video.base.VideoConfig;
import com.alipay.mobile.beehive.video.base.YoukuVideoPlayController;
import com.alipay.mobile.beehive.video.base.view.YoukuVideoPlayView;
import com.alipay.mobile.beehive.video.base.view.mfvod.MFVodPlayerView;
import com.alipay.mobile.beehive.video.listeners.BeeVideoPlayerListener;
import com.alipay.mobile.beehive.video.listeners.IStateInfoListener;
import com.alipay.mobile.beehive.video.plugin.PluginManager;
import com.alipay.mobile.beehive.video.plugin.base.BaseUIPlugin;
import com.alipay.mobile.beehive.video.plugin.base.IPlayerPlugin;
import com.alipay.mobile.beehive.video.plugin.plugins.controls.StdToolbarPlugin;
import com.alipay.mobile.beehive.video.plugin.plugins.controls.TopToolbarPlugin;
import com.alipay.mobile.beehive.video.plugin.plugins.prompts.ErrorHintPlugin;
import com.alipay.mobile.beehive.video.plugin.plugins.prompts.MobileNetPromptPlugin;
import com.alipay.mobile.beehive.video.statistics.VideoReportEvent;
import com.alipay.mobile.beehive.video.statistics.VideoStatistics;
import com.alipay.mobile.beevideo.R;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Public methods mostly delegate to mVideoController or PluginManager; plugins are always
 * addressed by string tags such as "std_tool_bar", and a missing plugin is silently skipped by
 * every helper here.
 */
public class BeeVideoPlayerView extends FrameLayout {

    /**
     * Action names handed to BeeVideoPlayerListener.playerToolbarAction; within this class only
     * ACTION_TOOLBAR_SPEED (from setPlayRate) and ACTION_TOOLBAR_FULLSCREEN (from
     * switchFullScreen) are actually sent.
     */
    public static final String ACTION_TOOLBAR_PLAY = "action_toolbar_play";
    public static final String ACTION_TOOLBAR_SPEED = "action_toolbar_speed";
    public static final String ACTION_TOOLBAR_FULLSCREEN = "action_toolbar_fullscreen";
    // 底部工具条静音
    public static final String ACTION_TOOLBAR_MUTE = "action_toolbar_mute";

    // 中心播放按钮
    public static final String ACTION_CENTER_PLAY = "action_center_play";

    // 移动网络播放按钮
    public static final String ACTION_MOBILENET_PLAY = "action_mobilenet_play";

    //错误提示页面重头播放
    public static final String ACTION_ERROR_REPLAY = "action_error_replay";

    private final static String TAG = "BeeVideoPlayerView";

    /**
     * Records why playback was last paused; the network listener resumes on return to Wi-Fi only
     * for ACTION_NETWORK or ACTION_DEFAULT, so a pause from ACTION_USER, ACTION_SEEK or
     * ACTION_UI_PAUSED survives the network change.
     */
    public enum PauseAction {
        ACTION_DEFAULT,
        ACTION_USER,// 用户触发的暂停
        ACTION_SEEK,// 拖动进度时的暂停
        ACTION_NETWORK, // 网络变化导致的暂停
        ACTION_UI_PAUSED, // UI相关导致的暂停
    }

    // 控件是否正在显示
    private Map<String, Boolean> mControlsShowing = new HashMap<String, Boolean>();
    // 是否全屏显示
    public boolean mIsFullScreen = false;
    // 屏幕方向
    public int mScreenDirection = 1;

    // 播放器统一接口
    public BasePlayerProxy mVideoController;

    // 触控相关(快进/快退/亮度/音量调整)
    public GestureHandle mGestureHandler;

    // 播放内核类型
    private int mPlayerType;

    /**
     * Starts true and is cleared only in onVideoFileSizeChanged when the mobile-net hint level is
     * above 0; realStop sets it back. The network listener does nothing while it is true.
     */
    private boolean mFirstPlay = true;

    // 强制使用优酷内核
    private boolean mForceYK = false;

    //倍速
    private float playRate = 1.0f;

    /**
     * Kept so Activity-only features can be enabled: system-UI hiding in fullscreen and
     * BeeSystemUtils brightness/volume control both require this to be an Activity.
     */
    private Context mContext;

    // 控件容器
    private FrameLayout mContainer;

    // 各个外部插件
    private PluginManager mPluginManager;
    // 插件事件总线
    private BeeEventBus mEventBus;

    // 对外的各种Listener/Callback等
    private BeeVideoPlayerListener mPlayerListener;

    // 全局UI配置
    private UIConfig mUIConfig;

    // 全局播放配置
    private VideoConfig mVideoConfig;

    // 日志上报
    private VideoReportEvent mReportEvent;
    /**
     * Cleared by every play call and set by reportOnce, so stop, completion and error together
     * yield at most one statistics report per play call.
     */
    public boolean mHasReported;// 一次播放只上报一次

    /**
     * Bound to the main looper; runOnUIThread posts here when called from a background thread.
     */
    private Handler mMainHandler;

    // 视频总时长
    private long mDuration;

    /**
     * Filled by onVideoSizeChanged; they stay 0 until the core reports a size.
     */
    private int mVideoWidth = 0, mVideoHeight = 0;

    /**
     * Set by onVideoFileSizeChanged and also passed to the network prompt plugin for its flow-rate
     * display.
     */
    private long mVideoFileSize = 0;

    // 标识这次播放的唯一性
    private String mUuid;

    // 准备完成后是否需要暂停
    private boolean mPauseWhenPrepared = false;

    // 本次播放，是否允许4g/3g播放(true:可以, false:不可以)
    public boolean mAllowPlayIn4G = false;

    // 是否正在拖动进度
    private boolean mIsSeeking = false;
    /**
     * Created only when the context is an Activity; when null, vertical brightness/volume gestures
     * do nothing and the play-started/stopped hooks are skipped.
     */
    private BeeSystemUtils mScreenUtils;

    // 是否开启精准seek
    private boolean mIsAccurateSeek = true;
    // seek 目标播放进度
    private long mSeekDstPos = 0;

    // 是否是直播类型的视频
    private boolean mIsLive = false;
    /**
     * Written by every pause(PauseAction) call and read only by the network listener.
     */
    private PauseAction mPauseType = PauseAction.ACTION_DEFAULT;

    /**
     * Context-only and XML constructors all build player type 0.
     */
    public BeeVideoPlayerView(Context context) {
        super(context);
        initViews(context, 0);
    }

    public BeeVideoPlayerView(Context context, int playerType) {
        super(context);
        initViews(context, playerType);
    }

    /**
     * mForceYK must be assigned before initViews, because initViews reads it to choose the Youku
     * view regardless of playerType.
     */
    public BeeVideoPlayerView(Context context, int playerType, boolean forceYK) {
        super(context);
        this.mForceYK = forceYK;
        initViews(context, playerType);
    }

    public BeeVideoPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context, 0);
    }

    public BeeVideoPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context, 0);
    }

    /**
     * The flag set here is read back in onCompletion through isStopWhenCompleted to choose between
     * resetting controls and keeping the last frame; before initViews finishes the controller may
     * be null, hence the check.
     */
    public void setStopStateWhenCompleted(boolean stopWhenCompleted) {
        if (mVideoController != null) {
            mVideoController.setStopStateWhenCompleted(stopWhenCompleted);
        }
    }

    /**
     * Builds every collaborator, then the play view and controller, then the listeners that tie
     * them together; the listener setup after the branch assumes a controller was created.
     */
    private void initViews(Context context, int playerType) {
        LogUtils.debug(TAG, "initViews, type=" + playerType);
        mEventBus = new BeeEventBus();
        mContext = context;
        mUIConfig = new UIConfig();
        mVideoConfig = new VideoConfig();
        mPluginManager = new PluginManager(this);
        mReportEvent = new VideoReportEvent();
        mPluginManager.setReportEvent(mReportEvent);
        mMainHandler = new Handler(Looper.getMainLooper());
        // A fresh id per view instance; it is handed to MFVodPlayerView for type 5 so that core
        // can tag its work with the same id.
        mUuid = UUID.randomUUID().toString();
        mPlayerType = playerType;

        LayoutInflater layoutInflater = LayoutInflater.from(context);
        // Inflates into this view; fl_stream_play_content later receives the plugin views in
        // parseUIConfig, while fl_play_view_container holds the core's render view underneath
        // them.
        layoutInflater.inflate(R.layout.layout_bee_video_player_view, this);
        mContainer = (FrameLayout)findViewById(R.id.fl_stream_play_content);
        FrameLayout playViewContainer = (FrameLayout) findViewById(R.id.fl_play_view_container);
        // Forcing Youku ignores playerType for the view choice, although mPlayerType still keeps
        // the passed value for getPlayerType and isMediaFlow.
        if (mForceYK) {
            YoukuVideoPlayView playView = new YoukuVideoPlayView(context);
            playViewContainer.addView(playView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            mVideoController = new YoukuVideoPlayController(playView);
            mReportEvent.playerCore = "youku";
        } else {
            // Types 0 and 1 share SightVideoPlayView and differ only in the VideoPlayParams mode:
            // 0 uses TYPE_URL and 1 uses TYPE_LAZY.
            if (0 == playerType
                    || 1 == playerType) {
                SightVideoPlayView videoView;
                // 缓冲策略
                if (playerType == 0) {
                    LogUtils.debug(TAG, "initViews, Set TYPE_URL");
                    VideoPlayParams videoPlayParams = new VideoPlayParams();
                    videoPlayParams.mType = VideoPlayParams.TYPE_URL;
                    videoView = new SightVideoPlayView(context, videoPlayParams);
                } else {
                    LogUtils.debug(TAG, "initViews, Set TYPE_LAZY");
                    VideoPlayParams videoPlayParams = new VideoPlayParams();
                    videoPlayParams.mType = VideoPlayParams.TYPE_LAZY;
                    videoView = new SightVideoPlayView(context, videoPlayParams);
                }
                playViewContainer.addView(videoView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));

                mVideoController = new SightVideoPlayController(videoView);
                mReportEvent.playerCore = "alipay";
            } else if (3 == playerType) {
                YoukuVideoPlayView playView = new YoukuVideoPlayView(context);
                playViewContainer.addView(playView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                                                                ViewGroup.LayoutParams.MATCH_PARENT));
                mVideoController = new YoukuVideoPlayController(playView);
                mReportEvent.playerCore = "youku";
            } else if (5 == playerType) {
                MFVodPlayerView playView = new MFVodPlayerView(context);
                playView.setUuid(mUuid);
                playViewContainer.addView(playView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                                                                ViewGroup.LayoutParams.MATCH_PARENT));
                mVideoController = new MFVodPlayerController(playView);
                mReportEvent.playerCore = "mf-vodplayer";
            }
        }
        // The calls from here on dereference mVideoController, so without mForceYK the player type
        // has to be 0, 1, 3 or 5 for construction to complete.
        mVideoController.setReportEvent(mReportEvent);
        // All playback callbacks from the core are routed into PlaybackStateListener, which owns
        // the UI and statistics reactions described below.
        mVideoController.setVideoPlayerListener(new PlaybackStateListener());
        mVideoController.setEventBus(mEventBus);
        // Raw core states are passed through to playerStateChanged; the listener is checked again
        // inside the runnable because setBeeVideoPlayerListener may replace it with null before a
        // posted runnable runs.
        mVideoController.setStateChangedListener(new BasePlayerProxy.IStateChangedListener() {

            @Override
            public void onStateChanged(final int state, final int errCode) {
                if (null != mPlayerListener) {
                    runOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            if (null != mPlayerListener) {
                                mPlayerListener.playerStateChanged(state, errCode);
                            }
                        }
                    });
                }
            }
        });

        // The two fields below carry one drag from onScrollStart through onScroll to onScrollEnd;
        // a seek is issued only if seekTargetPos ends up different from scrollStartPos.
        mGestureHandler = new GestureHandle(new IPlayerPlugin.IGestureListener() {
            // 拖动开始时的进度
            long scrollStartPos = 0;
            // 接下来要设置的目标进度
            long seekTargetPos = 0;

            @Override
            public void onClicked(final Point point) {
                LogUtils.info(TAG, "onClicked, point=" + point);
                // Taps are ignored for the general toggle while the core is in error or buffering,
                // so the error and buffering plugins are not covered by controls.
                if (!mVideoController.isInError() && !mVideoController.isBuffering()) {
                    // The new visibility is the inverse of isControlsShowing, and auto-hide is
                    // requested only while playing, so controls shown on a paused video stay up.
                    showOrHideAll("Gesture-onClicked", !isControlsShowing(), isPlaying(), true);
                    if (mUIConfig != null && mUIConfig.alwaysShowBottomBar) {
                        showOrHideView("std_tool_bar", true, false, false);
                    }
                    if (mPlayerListener != null) {
                        runOnUIThread(new Runnable() {
                            @Override
                            public void run() {
                                // The touch point is mapped into video coordinates on the UI
                                // thread, and both the raw and mapped points go to onViewClicked.
                                Point videoPoint = mVideoController.getTouchPoint(point.x, point.y);
                                if (null != mPlayerListener) {
                                    mPlayerListener.onViewClicked(point, videoPoint);
                                }
                            }
                        });
                    }
                    // Showing controls can bring back system bars in fullscreen, so they are
                    // hidden again after each tap.
                    if (mIsFullScreen && mContext != null && mContext instanceof Activity) {
                        BeeSystemUtils.hideSystemUI((Activity) mContext);
                    }
                } else {
                    LogUtils.debug(TAG,"onClicked, isInError or Buffering, return");
                    try {
                        if (mIsFullScreen) {
                            // In error or buffering only the fullscreen top bar toggles, so the
                            // user can still reach its controls.
                            showOrHideView("top_tool_bar", !isControlShowing("top_tool_bar"), isPlaying(), true);
                        }
                    } catch (Throwable e) {
                        LogUtils.error(TAG, e);
                    }
                }
            }

            @Override
            public void onScrollStart(int type) {
                LogUtils.debug(TAG, "onScrollStart, type=" + type);
                // With gestures disabled in UIConfig, start, scroll and end all return early, so
                // no seek can be triggered by dragging.
                if (mUIConfig != null && !mUIConfig.needGestureOper) {
                    return;
                }
                // 是进度方向吗?
                if (type == 1
                        && mUIConfig != null && !mUIConfig.needProgressGesture) {
                    // Setting the target equal to the old start makes onScrollEnd see no change
                    // and skip the seek when progress gestures are disabled; scrollStartPos keeps
                    // its value from the previous drag.
                    seekTargetPos = scrollStartPos;
                    return;
                }
                // Both positions start at the current playback position, so a drag with no
                // horizontal movement ends without seeking.
                seekTargetPos = scrollStartPos = mVideoController.getCurrentPosition();
                // Controls and the buffering hint are hidden so the center gesture prompt is the
                // only overlay during a drag.
                showOrHideAll("Gesture-onScrollStart", false, false, false);
                showOrHideView("buffering_hint", false, false, false);
                showOrHideView("center_gesture_prompt", true, false, false);
                if (mIsFullScreen && mContext != null && mContext instanceof Activity) {
                    BeeSystemUtils.hideSystemUI((Activity) mContext);
                }
            }

            @Override
            public void onScrollEnd() {
                LogUtils.debug(TAG, "onScrollEnd");
                if (mUIConfig != null && !mUIConfig.needGestureOper) {
                    return;
                }
                showOrHideView("center_gesture_prompt", false, false, false);
                // The listener gets the target before the seek so UI progress jumps immediately
                // instead of waiting for the core's next progress callback.
                if (seekTargetPos != scrollStartPos) {
                    LogUtils.debug(TAG, "onScrollEnd, Call seek to position = " + seekTargetPos);
                    if (mPlayerListener != null) {
                        mPlayerListener.onProgressUpdate(seekTargetPos, mReportEvent.playDuration, mDuration);
                    }
                    mVideoController.seekTo(seekTargetPos);

                    // For the Youku controller playback resumes only if at least 800 remain before
                    // mDuration; for example with mDuration 60000, a target of 59500 seeks but
                    // does not call play, while 59000 seeks and plays. Other controllers always
                    // resume.
                    if (mVideoController instanceof YoukuVideoPlayController) {
                        // 优酷内核：离结尾太近时不再播放
                        long delta = 800;
                        // play itself returns early while the network prompt is showing, so a drag
                        // on mobile data without permission seeks but stays paused.
                        if (mDuration - seekTargetPos >= delta) {
                            play();
                        }
                    } else {
                        play();
                    }
                }
            }

            @Override
            public void onScroll(int type, int direction, Point start, Point end, float distX, float distY) {
                if (mUIConfig != null && !mUIConfig.needGestureOper) {
                    return;
                }
                if (type == 1 && mUIConfig != null && !mUIConfig.needProgressGesture) {
                    return;
                }
                if (type == 1) {
                    LogUtils.debug(TAG, "onScroll, type=HORIZONTAL, direction=" + direction + ", distanceX=" + distX);
                    // Each horizontal scroll callback moves the target by one two-hundredth of the
                    // duration regardless of drag distance; with mDuration 60000 the step is 300,
                    // and from 59900 one more step clamps to 60000.
                    long offset = (long)(mDuration / 200f);
                    if (distX > 0) {
                        seekTargetPos += offset;
                        if (seekTargetPos > mDuration) {
                            seekTargetPos = mDuration;
                        }
                    } else if (distX < 0) {
                        seekTargetPos -= offset;
                        if (seekTargetPos < 0) {
                            seekTargetPos = 0;
                        }
                    }
                    // The same target is pushed to three progress plugins; the last argument 2
                    // marks the center prompt as a progress update, while 0 and 1 are used below
                    // for brightness and volume.
                    BaseUIPlugin plugin = mPluginManager.getPlugin("center_gesture_prompt");
                    if (plugin != null) {
                        plugin.updateProgress(seekTargetPos, mDuration, 2);
                    }
                    plugin = mPluginManager.getPlugin("std_tool_bar");
                    if (plugin != null) {
                        plugin.updateProgress(seekTargetPos, mDuration, -1);
                    }
                    plugin = mPluginManager.getPlugin("slice_progress_bar");
                    if (plugin != null) {
                        plugin.updateProgress(seekTargetPos, mDuration, -1);
                    }
                } else if (type == -1) {
                    LogUtils.debug(TAG, "onScroll, type=VERTICAL, direction=" + direction);
                    // 获取视图参数
                    Point viewSize = mVideoController.getViewDimension();
                    // 在视图区域的左边还是右边
                    if (start.x <= (viewSize.x / 2)) {
                        // Left half of the view adjusts brightness and right half adjusts volume;
                        // distY is negated before it is passed, and the returned level is shown
                        // against a maximum of 100.
                        if (mScreenUtils != null) {
                            int leftVal = mScreenUtils.adjustBrightness((int)-distY);
                            BaseUIPlugin plugin = mPluginManager.getPlugin("center_gesture_prompt");
                            if (plugin != null) {
                                plugin.updateProgress(leftVal, 100L, 0);
                            }
                        }
                    } else {
                        if (mScreenUtils != null) {
                            int rightVal = mScreenUtils.adjustVolume((int)-distY);
                            BaseUIPlugin plugin = mPluginManager.getPlugin("center_gesture_prompt");
                            if (plugin != null) {
                                plugin.updateProgress(rightVal, 100L, 1);
                            }
                        }
                    }
                }
            }
        });
        // PluginManager gets the same GestureHandle so its plugins can work with the same gesture
        // callbacks.
        mPluginManager.setGestureHandler(mGestureHandler);

        // Alternative to GestureHandle, used by parseUIConfig and switchFullScreen for the
        // "NBVideoPlayerComponent" business while not fullscreen: it toggles controls on
        // ACTION_DOWN and reports the raw point as both view and video point.
        mTouchListenerForTouch = new OnTouchListener() {

            @Override
            public boolean onTouch(View v, final MotionEvent event) {
                LogUtils.debug(TAG, "onTouch");
                // Listener notification runs for every action, not only ACTION_DOWN, so the
                // listener can receive several onViewClicked calls per gesture.
                if (!mVideoController.isInError() && !mVideoController.isBuffering()) {
                    int actionMask = MotionEventCompat.getActionMasked(event);
                    if (actionMask == MotionEvent.ACTION_DOWN) {
                        showOrHideAll("Gesture-onTouch", !isControlsShowing(), isPlaying(), true);
                        if (mUIConfig != null && mUIConfig.alwaysShowBottomBar) {
                            showOrHideView("std_tool_bar", true, false, false);
                        }
                    }

                    if (mPlayerListener != null) {
                        runOnUIThread(new Runnable() {
                            @Override
                            public void run() {
                                // The event is read later inside the runnable; the coordinates
                                // come from the same MotionEvent object passed to onTouch.
                                Point point = new Point((int)event.getX(), (int)event.getY());
                                if (null != mPlayerListener) {
                                    mPlayerListener.onViewClicked(point, point);
                                }
                            }
                        });
                    }
                    // Returning mIsFullScreen consumes touches only in fullscreen, letting them
                    // pass to parent views otherwise, in error and buffering as well.
                    return mIsFullScreen;
                }
                LogUtils.debug(TAG,"onTouch, isInError or Buffering, return");
                return mIsFullScreen;
            }
        };

        // Created last, after the gesture handler; the gesture and playback callbacks null-check
        // it since non-Activity contexts never get one.
        if (mContext instanceof Activity) {
            mScreenUtils = new BeeSystemUtils((Activity) mContext);
        }
        LogUtils.debug(TAG, "initViews Finished");
    }

    private OnTouchListener mTouchListenerForTouch;

    /**
     * Applies a new pair of configs: resets duration for a new video id, reads extraInfo overrides
     * into mUIConfig, fills report fields, inflates plugins, passes the config to the controller
     * and registers the network listener.
     */
    public void setPlayerConfig(VideoConfig videoConfig, UIConfig uiConfig) {
        // Both configs are required; a null one throws before any state changes.
        if (videoConfig == null || uiConfig == null) {
            throw new RuntimeException("setPlayerConfig, videoConfig or uiConfig is null!");
        }
        LogUtils.debug(TAG, "setPlayerConfig, videoConfig=" + videoConfig);
        LogUtils.debug(TAG, "setPlayerConfig, uiConfig=" + uiConfig);

        // A different video is prepared again, so its duration is resolved afresh.
        if (mVideoConfig == null || !TextUtils.equals(mVideoConfig.videoId, videoConfig.videoId)) {
            mDuration = 0;
        }
        mVideoConfig = videoConfig;
        if (uiConfig != null) {
            mUIConfig = uiConfig;
        }

        // extraInfo can change bottom bar mode and seekbar colour and set the festival id; a parse
        // failure is logged and the remaining setup continues.
        if (videoConfig.extraInfo != null) {
            try {
                JSONObject jsonObject = videoConfig.extraInfo;
                //底部控制条默认显示方式
                String bottomBarShowMode = JSONUtils.getString(jsonObject, "bottomBarShowMode", "");
                if (!TextUtils.isEmpty(bottomBarShowMode)) {
                    if ("showWhenTap".equals(bottomBarShowMode)) {
                        mUIConfig.showBottomBarWhenStarted = false;
                    } else if ("alwaysShow".equals(bottomBarShowMode)) {
                        mUIConfig.alwaysShowBottomBar = true;
                    }
                }
                // 进度条前景色
                mUIConfig.seekbarForeColor = JSONUtils.getString(jsonObject, "seekBarForeColor", "");
                String festivalId = JSONUtils.getString(jsonObject, "festivalId", "");
                if (null != mReportEvent) {
                    mReportEvent.festivalId = festivalId;
                }
            } catch (Exception e) {
                LogUtils.error(TAG, "setPlayerConfig, parse extraInfo exception");
            }
        }

        // Report fields are copied on every call, so a later setPlayerConfig overwrites the
        // previous video's identity in the shared report event.
        mReportEvent.businessId = videoConfig.businessId;
        mReportEvent.videoVid = videoConfig.videoId;
        mReportEvent.productType = videoConfig.playMode;
        // The prefix decides protocol and play way; "https" is tested before "http" because every
        // https address also starts with "http". For example "/sdcard/a.mp4" gives file and local,
        // and "abc123" gives id and net; an empty id leaves previous values.
        if (!TextUtils.isEmpty(mReportEvent.videoVid)) {
            if (mReportEvent.videoVid.startsWith("https")) {
                mReportEvent.protoFormat = "https";
                mReportEvent.playWay = "net";
            } else if (mReportEvent.videoVid.startsWith("http")) {
                mReportEvent.protoFormat = "http";
                mReportEvent.playWay = "net";
            } else if (mReportEvent.videoVid.startsWith("rtmp")) {
                mReportEvent.protoFormat = "rtmp";
                mReportEvent.playWay = "net";
            } else if (mReportEvent.videoVid.startsWith("/")) {
                mReportEvent.protoFormat = "file";
                mReportEvent.playWay = "local";
            } else {
                mReportEvent.protoFormat = "id";
                mReportEvent.playWay = "net";
            }
        }

        // Runs after the extraInfo overrides so plugins are inflated with the adjusted UIConfig.
        parseUIConfig(mUIConfig, mVideoConfig);

        mVideoController.setVideoConfigure(mVideoConfig);

        // Removing before adding keeps the listener registered once even when setPlayerConfig is
        // called repeatedly.
        NetworkUtil.getInstance().removeListener(mNetworkListener);
        NetworkUtil.getInstance().addListener(mNetworkListener);
    }

    /**
     * The app id is stored in the controller, and parseUIConfig copies it into the VideoConfig, so
     * it reaches the config only if this is called before setPlayerConfig.
     */
    public void setAppId(String appId, String appVersion) {
        LogUtils.debug(TAG, "setAppId, appId=" + appId);
        mVideoController.setAppId(appId, appVersion);
        mReportEvent.sourceAppId = appId;
    }

    /**
     * Finalises the config from controller and live state, inflates the plugins into mContainer,
     * then picks the touch listener.
     */
    private void parseUIConfig(UIConfig uiConfig, VideoConfig videoConfig) {
        videoConfig.appId = mVideoController.getAppId();
        videoConfig.appVersion = mVideoController.getAppVersion();

        // Live content comes from setLive or playMode "live"; it removes speed control and forces
        // a start position of 0.
        if (mIsLive || "live".equals(videoConfig.playMode)) {
            uiConfig.showAdjustPlaySpeed = false;
            videoConfig.startPlayPos = 0;
        }

        mPluginManager.inflatePlugins(mContext, uiConfig, videoConfig, mContainer);
        // The "NBVideoPlayerComponent" business gets the simple touch listener; every other
        // business gets the full gesture handler. switchFullScreen later re-evaluates this choice.
        if ("NBVideoPlayerComponent".equals(videoConfig.businessId)) {
            mVideoController.setOnTouchListener(mTouchListenerForTouch);
        } else {
            mVideoController.setOnTouchListener(mGestureHandler);
        }
    }

    /**
     * Starts playback unless the network prompt is up, which means mobile-data playback needs the
     * prompt dismissed first.
     */
    public void play() {
        LogUtils.debug(TAG, "play");
        BaseUIPlugin plugin = mPluginManager.getPlugin("network_prompt");
        if (plugin != null && plugin.isShowing()) {
            LogUtils.error(TAG, "play when network hint is showing");
            return;
        }
        // Clearing the report flag here is what allows the next stop, completion or error to send
        // a new report.
        mHasReported = false;
        mVideoController.startPlay();
    }

    /**
     * Same gate and report reset as play(), but starting from a given position.
     */
    public void play(long position) {
        LogUtils.debug(TAG, "play, time=" + position);
        BaseUIPlugin plugin = mPluginManager.getPlugin("network_prompt");
        if (plugin != null && plugin.isShowing()) {
            LogUtils.error(TAG, "play when network hint is showing");
            return;
        }
        mHasReported = false;
        // The position is narrowed to int, so values outside the int range wrap.
        mVideoController.startPlay((int)position);
    }

    /**
     * A parameterless pause counts as a user pause, which the network listener will not undo on
     * return to Wi-Fi.
     */
    public void pause() {
        LogUtils.debug(TAG, "pause");
        pause(PauseAction.ACTION_USER);
    }

    /**
     * Marks the exit as user-initiated before stopping, so the report sent by realStop carries
     * that exit way.
     */
    public void stop() {
        LogUtils.debug("BeeVideoPlayerView-ReleaseCall", "stop, this=" + this);
        mReportEvent.exitWay = "userexit";
        realStop(true);
        LogUtils.debug("BeeVideoPlayerView-ReleaseCall", "stop finished, this=" + this);
    }

    /**
     * Resets mFirstPlay so the next file-size callback runs the mobile-network check again, then
     * reports once; vodRelease is passed to the controller's stopPlay unchanged.
     */
    public void realStop(boolean vodRelease) {
        mFirstPlay = true;
        mVideoController.stopPlay(vodRelease);
        reportOnce(mReportEvent);
    }
    /**
     * Only the controller is released here; plugin release and network listener removal happen
     * when the core calls onReleased.
     */
    public void release() {
        LogUtils.debug("BeeVideoPlayerView-ReleaseCall", "release, this=" + this);
        mVideoController.releasePlayer();
        LogUtils.debug("BeeVideoPlayerView-ReleaseCall", "release finished, this=" + this);
    }

    /**
     * The toolbar is updated as well so its mute icon matches the state set on the core.
     */
    public void mute(boolean mute) {
        LogUtils.debug(TAG, "mute, mute=" + mute);
        mVideoController.setMute(mute);
        IPlayerPlugin controlBar = mPluginManager.getPlugin("std_tool_bar");
        if (controlBar != null) {
            controlBar.setMute(mute);
        }
    }

    /**
     * Negative positions are clamped to 0; there is no upper clamp against the duration.
     */
    public void seek(long position) {
        LogUtils.debug(TAG, "seek, time=" + position);
        if (position < 0) {
            position = 0;
        }
        mVideoController.seekTo(position);
    }

    /**
     * The rate is applied immediately, while the bus event and listener callback are posted to
     * this view's message queue and run later on the UI thread.
     */
    public void setPlayRate(final float rate) {
        playRate = rate;
        LogUtils.debug(TAG, "setPlayRate, rate=" + rate);
        mVideoController.setPlayRate(rate);

        post(new Runnable() {
            @Override
            public void run() {
                PlayerEvent event = new PlayerEvent("beebus://playerinfo/player_speed_changed");
                event.name = "\u500d\u901f";
                event.value = String.valueOf(rate);
                mEventBus.postEvent(event);

                if (null != mPlayerListener) {
                    mPlayerListener.playerToolbarAction(ACTION_TOOLBAR_SPEED, rate);
                }
            }
        });
    }

    /**
     * Returns the last requested rate, not a value read back from the core.
     */
    public float getPlayRate() {
        return playRate;
    }

    /**
     * 设置播放View旋转角度
     * @param rotation 角度
     */
    public void setVideoRotation(int rotation) {
        mVideoController.setVideoRotation(rotation);
    }

    public int getPlayerType() {
        return mPlayerType;
    }

    public boolean isPlaying() {
        return mVideoController.isPlaying();
    }

    /**
     * 加载视频缩略图
     *
     * @param path 路径
     */
    public void loadVideoThumb(String path) {
        mVideoController.loadVideoThumb(path);
    }

    public boolean isPaused() {
        return mVideoController.isPaused();
    }

    public Point getTouchPoint(int x, int y) {
        return mVideoController.getTouchPoint(x, y);
    }

    public long getCurrentPosition() {
        return mVideoController.getCurrentPosition();
    }

    /**
     * Stays 0 until onPrepared resolves it and is reset to 0 by setPlayerConfig when the video id
     * changes.
     */
    public long getDuration() {
        return mDuration;
    }

    public int getVideoWidth() {
        return mVideoWidth;
    }

    public int getVideoHeight() {
        return mVideoHeight;
    }

    public BeeEventBus getEventBus()
    {
        return mEventBus;
    }

    public long getVideoFileSize() {
        return mVideoFileSize;
    }

    /**
     * The listener is shared with PluginManager so plugins can call it directly; passing null
     * stops all later callbacks, including already posted ones.
     */
    public void setBeeVideoPlayerListener(BeeVideoPlayerListener playerListener) {
        mPlayerListener = playerListener;
        mPluginManager.setBeeVideoPlayerListener(playerListener);
    }

    /**
     * Single entry for plugin visibility; autoHide and hidePausedBar are passed unchanged to
     * PluginManager.
     */
    public void showOrHideView(String tag, boolean shouldShow, boolean autoHide, boolean hidePausedBar) {
        mPluginManager.showOrHidePlugin(tag, shouldShow, autoHide, hidePausedBar);
    }

    public void addViewWithTAG(String tag, BaseUIPlugin view){
        mPluginManager.addViewWithTAG(tag,view);
    }
    public void removeViewWithTAG(String tag){
        mPluginManager.removeViewWithTAG(tag);
    }

    /**
     * The cause is stored before pausing so it is in place when the network listener later decides
     * whether to resume.
     */
    public void pause(PauseAction type) {
        LogUtils.debug(TAG, "pause, type=" + type);
        mPauseType = type;
        mVideoController.pausePlay();
    }

    /**
     * Receives every core callback; it keeps accurate-seek bookkeeping, updates plugins, fills
     * mReportEvent and forwards events to the player listener.
     */
    private final class PlaybackStateListener implements IStateInfoListener {
        /**
         * Counts consecutive progress updates that disagree with the seek target; the limit comes
         * from config key "beevideo_seek_skip_error_count", default 6.
         */
        int progressErrorCount = 0;// 精准seek时，防止进度不对情况下UI一直处于seeking
        int skipErrorLimit = ConfigUtils.getIntConfig("beevideo_seek_skip_error_count", 6);

        @Override
        public void onProgressUpdate(final long val, long timestamp) {
            LogUtils.debug(TAG, "onProgressUpdate, val=" + val);
            // With accurate seek, onSeekComplete is ignored and the seek ends here, on the first
            // progress update near the target.
            if (mIsAccurateSeek && mIsSeeking) {
                // An update counts as wrong when it is more than 200 from the target and the
                // target itself is more than 1000 from the end. For example target 30000, duration
                // 60000, val 10000: it is skipped up to 6 times, and the 7th wrong update ends the
                // seek anyway.
                if (Math.abs(mSeekDstPos - val) > 200L && Math.abs(mSeekDstPos - mDuration) > 1000L) {
                    LogUtils.warn(TAG, "onProgressUpdate, is accurate seek but progress error, val=" + val + ", mSeekDstPos=" + mSeekDstPos + ", do nothing!!!" + progressErrorCount);
                    // Returning early also skips progress bars, statistics and looping for that
                    // update.
                    progressErrorCount++;
                    // 出错次数未超过上限时继续等待
                    if (progressErrorCount <= skipErrorLimit) {
                        return;
                    }
                }
                // Reached either on a matching update or once the error limit is exceeded; both
                // end the seeking state the same way.
                mPluginManager.notifySeeking(false);
                if (mPlayerListener != null) {
                    RunnableUtils.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            if (null != mPlayerListener) {
                                mPlayerListener.playerSeekComplete(true);
                            }
                        }
                    });
                }
                mIsSeeking = false;
                LogUtils.debug(TAG, "onProgressUpdate, is accurate seek and is seeking, send seekComplete");
            }
            // Any update that gets this far resets the counter, including ones received while not
            // seeking.
            progressErrorCount = 0;

            // Both progress plugins get the core's timestamp as well as the position.
            IPlayerPlugin plugin = mPluginManager.getPlugin("std_tool_bar");
            if (plugin != null) {
                plugin.updateProgress(val, timestamp, mDuration, -1);
            }
            plugin = mPluginManager.getPlugin("slice_progress_bar");
            if (plugin != null) {
                plugin.updateProgress(val, timestamp, mDuration, -1);
            }
            // A progress update means playback is running, so leftover placeholder and error views
            // are dismissed.
            hideIfShow("place_holder");
            hideIfShow("error_hint");
            // 每次播放进度回调递增播放时长
            mReportEvent.playDuration += 500;
            // playDuration grows by a fixed 500 per progress callback rather than by measured
            // time; ten callbacks add 5000.
            mReportEvent.avgVideoBitrate = mVideoController.getAvgVideoBps();
            mReportEvent.avgVideoFps = mVideoController.getVideoFps();
            mReportEvent.videoDuration = mDuration;
            // Self-looping needs a start at or above 0 and a stop after the start; for start 2000
            // and stop 8000, an update at 8100 seeks back to 2000.
            if (mVideoConfig.selfLooping && mVideoConfig.loopingStartPos >= 0
                    && mVideoConfig.loopingStopPos > mVideoConfig.loopingStartPos) {
                if (val > mVideoConfig.loopingStopPos) {
                    LogUtils.info(TAG, "onProgressUpdate, Self Looping reach end point");
                    mVideoController.seekTo(mVideoConfig.loopingStartPos);
                }
            }
            // The listener receives the position, the accumulated playDuration and the duration.
            if (mPlayerListener != null) {
                runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        if (null != mPlayerListener) {
                            mPlayerListener.onProgressUpdate(val, mReportEvent.playDuration, mDuration);
                        }
                    }
                });
            }
        }

        @Override
        public void onVideoSizeChanged(int width, int height, Bundle bundle) {
            LogUtils.debug(TAG, "onVideoSizeChanged, " + width + "x" + height);
            // Size is also written to the report as "WIDTHxHEIGHT", for example "1280x720".
            mVideoWidth = width;
            mVideoHeight = height;
            mReportEvent.videoDefinition = width + "x" + height;
            if (mPlayerListener != null) {
                // Unlike most callbacks here, this and onInfo call the listener on the core's
                // calling thread, not through runOnUIThread.
                mPlayerListener.onVideoSizeChanged(mVideoWidth, mVideoHeight, null);
            }
        }

        @Override
        public void onVideoFileSizeChanged(long fileSize) {
            LogUtils.debug(TAG, "onVideoFileSizeChanged, fileSize=" + fileSize);
            // The file size arrives before playback decisions, so it is the point where the first
            // mobile-network check is made.
            mVideoFileSize = fileSize;

            // The prompt plugin gets the size so it can show expected data use when showFlowRate
            // is set.
            if (mPluginManager.getPlugin("network_prompt") != null) {
                ((MobileNetPromptPlugin)mPluginManager.getPlugin("network_prompt")).setFlowRate(mUIConfig.showFlowRate, fileSize);
            }
            // The check runs once per play cycle; mFirstPlay is cleared only when the hint level
            // is above 0, so with level 0 or less it stays true and the network listener never
            // acts.
            if (mFirstPlay) {
                boolean isInMobileNet = false;
                if (mUIConfig.mobileNetHintLevel > 0) {
                    mFirstPlay = false;
                    // Only the three mobile network types count as mobile; Wi-Fi, none and any
                    // others fall to the default branch.
                    NetworkUtil.Network network = NetworkUtil.getInstance().getNetworkType(mContext);
                    switch (network) {
                        case NETWORK_MOBILE_FAST:
                        case NETWORK_MOBILE_MIDDLE:
                        case NETWORK_MOBILE_SLOW:
                            isInMobileNet = true;
                            break;
                        default:
                            break;
                    }

                    if (isInMobileNet) {
                        // Level 2 or higher also pauses as soon as the core is prepared; lower
                        // levels only show the hint.
                        if (mUIConfig.mobileNetHintLevel >= 2) {
                            mPauseWhenPrepared = true;
                        }
                        showOrHideNetworkView(true);
                    } else {
                        // Without a mobile hint the first-frame callback is sent early here unless
                        // the bottom bar hides while the poster shows, in which case
                        // onRealVideoStart sends it.
                        if (!mUIConfig.hideBottomBarWhenPoster && null != mPlayerListener) {
                            mPlayerListener.onFirstFrameRendered();
                        }
                    }
                }
            }
        }

        @Override
        public boolean onInfo(int what, String extra, Bundle bundle) {
            LogUtils.debug(TAG, "onInfo, var=" + what);
            // Every info code is passed through unfiltered, and true is always returned.
            if (mPlayerListener != null) {
                mPlayerListener.onPlayerInfo(what, extra, bundle);
            }
            return true;
        }

        @Override
        public void onSeekStart(long position) {
            LogUtils.debug(TAG, "onSeekStart");
            // The close button is shown during seeks so the user can still leave while the seek
            // runs.
            showOrHideView("close_btn", true, false, false);

            if (mPlayerListener != null) {
                runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        if (null != mPlayerListener) {
                            mPlayerListener.playerSeeking();
                        }
                    }
                });
            }
            // These two fields drive the accurate-seek check in onProgressUpdate.
            mIsSeeking = true;
            mSeekDstPos = position;
        }

        @Override
        public void onSeekComplete(Bundle bundle) {
            LogUtils.debug(TAG, "onSeekComplete");
            // With accurate seek the completion signal from the core is ignored, since the core
            // may report it before the position has actually moved.
            if (mIsAccurateSeek) {
                LogUtils.warn(TAG, "onSeekComplete, is accurate seek, do nothing");
                return;
            }
            // Non-accurate seeks end here, clearing the seeking state in plugins and listener.
            mPluginManager.notifySeeking(false);

            if (mPlayerListener != null) {
                runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        if (null != mPlayerListener) {
                            mPlayerListener.playerSeekComplete(true);
                        }
                    }
                });
            }
            mIsSeeking = false;
        }

        @Override
        public void onRealVideoStart() {
            LogUtils.debug(TAG, "onRealVideoStart");
            // 真实的视频开始显示，去除封面
            if (mPlayerListener != null) {
                // The toolbar is shown here only when it was hidden during the poster and is
                // configured to appear once playback starts.
                runOnUIThread(new Runnable() {

                    @Override
                    public void run() {
                        if (null != mPlayerListener) {
                            mPlayerListener.onFirstFrameRendered();
                        }
                        if (mUIConfig.showBottomBarWhenStarted && mUIConfig.hideBottomBarWhenPoster) {
                            showOrHideView("std_tool_bar", true, false, false);
                        }
                    }
                });
            }
        }

        @Override
        public void onBufferingStart() {
            LogUtils.debug(TAG, "onBufferingStart");
            // The buffering hint is shown only while playing or paused, so buffering during
            // startup shows no hint.
            if (mVideoController.isPlaying() || mVideoController.isPaused()) {
                showOrHideView("buffering_hint", true, false, false);
            }

            // 让第一次缓冲也算第一帧显示
            if (!mUIConfig.hideBottomBarWhenPoster && isMediaFlow() && mFirstPlay && null != mPlayerListener) {
                // For type 5 the first buffering counts as first frame while mFirstPlay is true.
                mPlayerListener.onFirstFrameRendered();
            }

            // 缓冲时(包括seek/begin buffer等)，不显示大的开始播放按钮
            showOrHideView("center_play_btn", false, false, false);
            if (mPlayerListener != null) {
                runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        if (null != mPlayerListener) {
                            mPlayerListener.playerBuffering();
                        }
                    }
                });
            }
        }

        @Override
        public void onBufferingUpdate(int percent, Bundle bundle) {
            LogUtils.debug(TAG, "onBufferingUpdate, var1=" + percent);
        }

        @Override
        public void onBufferingComplete(Bundle bundle) {
            LogUtils.debug(TAG, "onBufferingComplete");
            // Unlike onBufferingStart, the hint is hidden unconditionally.
            showOrHideView("buffering_hint", false, false, false);

            if (mPlayerListener != null) {
                runOnUIThread(new Runnable() {

                    @Override
                    public void run() {
                        if (null != mPlayerListener) {
                            mPlayerListener.playerBufferingEnd();
                        }
                    }
                });
            }
        }

        @Override
        public void onInited() {
            LogUtils.debug(TAG,"onInited");
        }

        @Override
        public void onPrepared(Bundle bundle) {
            LogUtils.debug(TAG, "onPrepared, bundle=" + bundle);
            // Preparation marks the report successful; a later onError overwrites these fields.
            mReportEvent.status = "success";
            mReportEvent.statusCode = 0;
            if (bundle != null) {
                // Duration is resolved only once per video. The bundle value is used first, with a
                // default of 100 when the key is missing. If that value is not positive, the
                // configured videoDuration is used, converted from seconds to milliseconds.
                if (mDuration <= 0) {
                    mDuration = bundle.getLong("duration", 100);
                    if (mDuration <= 0) {
                        // 0:从播放器取总时长失败，这里取配置传下来的
                        mDuration = mVideoConfig.videoDuration * 1000;
                    }
                    // The speed control is removed when the threshold is negative or exceeds the
                    // duration in whole seconds; with threshold 30 and mDuration 20999, 20999/1000
                    // is 20, so it is removed.
                    final int threshold = mUIConfig.showPlayRateThreshold;
                    if (threshold < 0 || threshold > mDuration / 1000) {
                        // Plugin removal is done on the main thread because onPrepared may arrive
                        // on a core thread.
                        RunnableUtils.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                removeUIPlugin("adjust_play_speed");
                                // 变速隐藏，则全屏右上角变速按钮隐藏
                                BaseUIPlugin plugin = mPluginManager.getPlugin("top_tool_bar");
                                if (plugin != null && plugin instanceof TopToolbarPlugin) {
                                    ((TopToolbarPlugin)plugin).setNeedAdjustSpeed(false);
                                }
                            }
                        });
                    }
                }

                // Clamping the loop end to the duration lets onProgressUpdate reach it; otherwise
                // the loop end might never be passed.
                if (mVideoConfig.selfLooping && mVideoConfig.loopingStopPos > mDuration) {
                    mVideoConfig.loopingStopPos = mDuration;
                }
                LogUtils.debug(TAG, "onPrepared, duration=" + mDuration);
                // The toolbar is initialised from scratch at position 0 with the resolved duration
                // and the current UIConfig and fullscreen state.
                IPlayerPlugin toolBar = mPluginManager.getPlugin("std_tool_bar");
                if (toolBar != null) {
                    Bundle initData = new Bundle();
                    initData.putLong("timePos", 0);
                    initData.putLong("duration", mDuration);
                    initData.putBoolean("isMute", mVideoController.isMute());
                    // The control bar is shown only when both showControlBar and needBottomToolbar
                    // are set.
                    initData.putBoolean("showControlBar", mUIConfig.showControlBar && mUIConfig.needBottomToolbar);
                    initData.putBoolean("showMute", mUIConfig.showMuteBtn);
                    initData.putBoolean("showFullScreen", mUIConfig.showFullScreenBtn);
                    initData.putBoolean("showPlayBtn", mUIConfig.showPlayBtn);
                    initData.putBoolean("isFullScreen", mIsFullScreen);
                    if (mUIConfig.useUserBackground && toolBar instanceof StdToolbarPlugin) {
                        ((StdToolbarPlugin)toolBar).setToolbarBackground(mUIConfig.bottomBackground);
                    }
                    toolBar.setInitParams(initData);
                }

                // The listener is notified only when the bundle is non-null, so a null bundle
                // prepares silently.
                runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        if (null != mPlayerListener) {
                            mPlayerListener.playerPrepared(bundle);
                        }
                    }
                });
            }
            // Set by the mobile-network check; the flag is consumed so only this preparation
            // pauses, with ACTION_NETWORK so a later switch to Wi-Fi resumes play.
            if (mPauseWhenPrepared) {
                mPauseWhenPrepared = false;
                pause(PauseAction.ACTION_NETWORK);
            }
        }

        @Override
        public void onPlaying() {
            LogUtils.debug(TAG, "onPlaying");
            // Screen utilities learn when playback starts and stops; onPaused, onCompletion and
            // onStopped mirror this call.
            if (mScreenUtils != null) {
                mScreenUtils.onPlayStarted();
            }

            // Plugins switch to playing state, and the seekbar is enabled only from here on, since
            // resetControls disables it.
            mPluginManager.notifyPlaying(true);
            setSeekbarEnabled(true);

            if (mPlayerListener != null) {
                runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        if (null != mPlayerListener) {
                            mPlayerListener.playerPlaying();
                        }
                    }
                });
            }
        }

        @Override
        public void onPaused() {
            // Only play state changes on pause; controls and the seekbar keep their current state.
            LogUtils.debug(TAG, "onPaused");
            if (mScreenUtils != null) {
                mScreenUtils.onPlayStopped();
            }

            mPluginManager.notifyPlaying(false);

            if (mPlayerListener != null) {
                runOnUIThread(new Runnable() {

                    @Override
                    public void run() {
                        if (null != mPlayerListener) {
                            mPlayerListener.playerPaused();
                        }
                    }
                });
            }
        }

        @Override
        public void onCompletion(Bundle bundle) {
            LogUtils.debug(TAG, "onCompletion");
            // Completion is reported before any looping restart, and play resets the report flag
            // so the next cycle can report again.
            mReportEvent.exitWay = "completion";
            reportOnce(mReportEvent);
            if (mPlayerListener != null) {
                runOnUIThread(new Runnable() {

                    @Override
                    public void run() {
                        if (null != mPlayerListener) {
                            mPlayerListener.playerPlayCompletion();
                        }
                    }
                });
            }
            // Clears any seeking state left by a seek that never got its matching progress update.
            mPluginManager.notifySeeking(false);
            // Self-looping takes precedence over isLooping and restarts from loopingStartPos with
            // a fresh startPlay.
            if (mVideoConfig.selfLooping && mVideoConfig.loopingStartPos >= 0) {
                LogUtils.debug(TAG, "onCompletion, start from " + mVideoConfig.loopingStartPos);
                mVideoController.startPlay((int) mVideoConfig.loopingStartPos);
            } else if (mVideoConfig.isLooping) {
                // Plain looping on the Sight controller only seeks to 0; other controllers call
                // play, which the network prompt can block.
                if (mVideoController instanceof SightVideoPlayController) {
                    mVideoController.seekTo(0);
                } else {
                    play();
                }
            } else {
                // If the controller stops when completed, controls are fully reset; otherwise
                // progress is pinned at the end and the toolbar and play button stay visible on
                // the last frame.
                if (mVideoController.isStopWhenCompleted()) {
                    resetControls();
                    if (mScreenUtils != null) {
                        mScreenUtils.onPlayStopped();
                    }
                } else {
                    mPluginManager.notifyUpdateProgress(mDuration, mDuration, -1);
                    // 不发送stopped事件，保留当前画面
                    showOrHideView("std_tool_bar", true, false, false);
                    showOrHideView("center_play_btn", true, false, false);
                }
            }
        }

        @Override
        public void onStopped() {
            // Stopping clears UI and per-playback flags and then tells both listener and bus.
            LogUtils.debug(TAG, "onStopped");
            if (mScreenUtils != null){
                mScreenUtils.onPlayStopped();
            }

            mPluginManager.notifyPlaying(false);
            resetControls();
            if (mPlayerListener != null) {
                runOnUIThread(new Runnable() {

                    @Override
                    public void run() {
                        if (null != mPlayerListener) {
                            mPlayerListener.playerStopped();
                        }
                    }
                });
            }
            // Clearing mAllowPlayIn4G means mobile-data permission lasts only until the next stop.
            mPauseWhenPrepared = false;
            mAllowPlayIn4G = false;
            // Posted after the UI reset so bus subscribers see controls already cleared.
            mEventBus.postEvent(new PlayerEvent("beebus://playerinfo/player_stopped"));
        }

        @Override
        public void onReleased() {
            LogUtils.debug(TAG, "onReleased, release controls now!");
            // Release of plugins and the network listener waits for this callback rather than
            // running in release(), so both go away only once the core confirms.
            mPluginManager.releaseAllPlugins();
            NetworkUtil.getInstance().removeListener(mNetworkListener);
        }

        @Override
        public void onError(int what, String what2, Bundle bundle, boolean isUpsError) {
            LogUtils.warn(TAG, "onError, code=" + what + ", msg=" + what2 + ", isUpsError=" + isUpsError);
            // A "UPS" error is still marked failed but with status code 0 instead of the core
            // code.
            mReportEvent.status = "fail";
            mReportEvent.statusCode = what;
            if (isUpsError) {
                mReportEvent.statusCode = 0;
            }
            final int errorCode = what;
            // The second argument becomes extra when it parses as an int; for "-1004" extra is
            // -1004, while non-numeric text leaves extra equal to what.
            int extra = what;
            try {
                extra = Integer.parseInt(what2);  
            } catch (Exception e) {
                LogUtils.error(TAG, e);
            } 

            // Reports before realStop, whose own reportOnce then does nothing because the flag is
            // already set.
            reportOnce(mReportEvent);

            // The error plugin receives both codes before it is made visible below.
            BaseUIPlugin plugin = mPluginManager.getPlugin("error_hint");
            if (plugin != null && plugin instanceof ErrorHintPlugin) {
                ((ErrorHintPlugin)plugin).setErrorHint(what, extra);
            }

            // Controls and the network hint are cleared first, then a placeholder is shown if one
            // exists, otherwise the error hint.
            resetControls();
            showOrHideNetworkView(false);
            if (mPluginManager.getPlugin("place_holder") != null) {
                showOrHideView("place_holder", true, false, false);
            } else {
                showOrHideView("error_hint", true, false, false);
            }

            if (mPlayerListener != null) {
                runOnUIThread(new Runnable() {

                    @Override
                    public void run() {
                        if (null != mPlayerListener) {
                            mPlayerListener.playerError(errorCode, what2, bundle);
                        }
                    }
                });
            }
            // Stops playback afterwards; the "NBVideoPlayerComponent" business stops without vod
            // release, all others with it.
            realStop(!"NBVideoPlayerComponent".equals(mVideoConfig.businessId));  
        }
    };

    /**
     * Shows or hides the mobile-network hint and prompt together with the fullscreen top bar.
     */
    private void showOrHideNetworkView(boolean show) {
        if (show) {
            // The hint is shown with auto-hide, while the prompt stays until something hides it.
            showOrHideView("network_hint", true, true, true);
            showOrHideView("network_prompt", true, false, false);
            // 网络提示时，不显示视频名等附属信息
            showOrHideAll("NetHint-showHint", false, false, false);
            // 除关闭按钮外，所有控制栏都不显示
            showOrHideView("close_btn", true, false, false);
            // 全屏播放时，显示顶栏
            if (mIsFullScreen) {
                showOrHideView("top_tool_bar", true, false, false);
            }

            // 展示封面了, 也通知一下
            if (null != mPlayerListener) {
                // Called on whatever thread triggered the hint, which can be the network callback
                // or a core callback.
                mPlayerListener.onFirstFrameRendered();
            }
        } else {
            showOrHideView("network_hint", false, false, false);
            showOrHideView("network_prompt", false, false, false);
            // 退出4g播放模式时，如果是全屏模式，则关闭顶栏
            if (mIsFullScreen) {
                showOrHideView("top_tool_bar", false, false, false);
            }
        }
    }

    /**
     * Returns all controls to their idle state: progress at 0, not playing, not seeking, seekbar
     * disabled.
     */
    private void resetControls() {
        LogUtils.debug(TAG, "resetControls");
        // 隐藏控制栏
        mPluginManager.notifySeeking(false);
        // Progress resets to 0 but keeps the current duration as maximum.
        mPluginManager.notifyUpdateProgress(0, mDuration, -1);
        mPluginManager.notifyPlaying(false);
        showOrHideView("std_tool_bar", false, false, false);
        showOrHideView("slice_progress_bar", false, false, false);
        showOrHideView("center_play_btn", false, false, false);
        // The close button is the one control shown in the reset state, so the user can always
        // leave.
        showOrHideView("close_btn", true, false, false);
        showOrHideView("buffering_hint", false, false, false);
        showOrHideView("error_hint", false, false, false);
        showOrHideView("network_prompt", false, false, false);
        // Also hides the fullscreen top bar through showOrHideNetworkView.
        showOrHideNetworkView(false);
        setSeekbarEnabled(false);
    }

    /**
     * Toggles the main control set; fromAction is only logged.
     */
    public void showOrHideAll(String fromAction, boolean shouldShow, boolean autoHide, boolean hidePausedBar) {
        LogUtils.debug(TAG, "showOrHideAll, Action=" + fromAction + ", show=" + shouldShow);

        showOrHideView("std_tool_bar", shouldShow, autoHide, hidePausedBar);
        showOrHideView("center_play_btn", shouldShow, autoHide, hidePausedBar);
        showOrHideView("close_btn", shouldShow, autoHide, hidePausedBar);
        // The top bar follows the request only in fullscreen; outside fullscreen it is always
        // hidden.
        if(mIsFullScreen) {
            showOrHideView("top_tool_bar", shouldShow, autoHide, hidePausedBar);
        }else {
            showOrHideView("top_tool_bar", false, false, false);
        }
        // The speed panel is always hidden here whatever shouldShow is, so toggling controls
        // closes it.
        showOrHideView("adjust_play_speed", false, false, false);
    }

    /**
     * Called when a plugin's visibility changes; the stored value is the plugin's own isShowing,
     * not isShow, and only auto-hiding plugins are recorded.
     */
    public void setControlsVisChanged(boolean isShow, BaseUIPlugin plugin, String tag) {
        if (plugin == null || TextUtils.isEmpty(tag)) {
            return;
        }
        boolean isControlShowing = plugin.isShowing();
        boolean isAutoHide = plugin.isAutoHide();
        LogUtils.debug(TAG, "setControlsVisChanged, tag=" + tag + ", isControlShowing=" + isControlShowing
                + ", isShow=" + isShow + ", isAutoHide=" + isAutoHide);
        if (isAutoHide) {
            mControlsShowing.put(tag, isControlShowing);
        }
    }

    /**
     * True when any recorded auto-hide plugin is showing; an empty map gives false, so the first
     * tap shows controls.
     */
    private boolean isControlsShowing() {
        if (mControlsShowing.size() == 0) {
            return false;
        }
        Set<String> keySet = mControlsShowing.keySet();
        boolean result = false;
        if (keySet != null) {
            for (String key : keySet) {
                result |= mControlsShowing.get(key);
            }
        }
        return result;
    }

    /**
     * Only a StdToolbarPlugin exposes the seekbar switch; any other plugin under that tag is left
     * alone.
     */
    private void setSeekbarEnabled(boolean enable) {
        BaseUIPlugin plugin = mPluginManager.getPlugin("std_tool_bar");
        if (plugin != null && plugin instanceof StdToolbarPlugin) {
            ((StdToolbarPlugin)plugin).setSeekbarEnabled(enable);
        }
    }

    // 是否全屏
    public boolean isFullScreen() {
        return mIsFullScreen;
    }

    /**
     * Only stored and returned here.
     */
    public void setScreenDirection(int screenDirection) {
        mScreenDirection = screenDirection;
    }

    public int getScreenDirection() {
        return mScreenDirection;
    }

    public void removeUIPlugin(String pluginTag) {
        LogUtils.debug(TAG, "removeUIPlugin, tag=" + pluginTag);
        // Empty tags are ignored.
        if (TextUtils.isEmpty(pluginTag) || mPluginManager == null) return;
        mPluginManager.removePlugin(pluginTag);
    }

    /**
     * Toggles the speed panel without auto-hide in either direction.
     */
    public void showOrHidePlaySpeedPlugin() {
        LogUtils.debug(TAG, "showOrHidePlaySpeedPlugin");
        BaseUIPlugin plugin = mPluginManager.getPlugin("adjust_play_speed");
        if (plugin != null) {
            if (plugin.isShowing()) {
                plugin.hideControl(false);
            } else {
                plugin.showControl(false, false);
            }
        }
    }

    // 切换全屏
    public void switchFullScreen(final boolean fullscreen) {
        // Runs on the UI thread because it changes plugins and touch listeners.
        runOnUIThread(new Runnable() {
            @Override
            public void run() {
                LogUtils.debug(TAG, "switchFullScreen, current mIsFullScreen=" + mIsFullScreen + ", request fullscreen=" + fullscreen);
                // Repeating the current mode does nothing, so listeners and the bus are not told
                // twice.
                if (mIsFullScreen == fullscreen) {
                    return;
                }
                mIsFullScreen = fullscreen;

                if (null != mPlayerListener) {
                    mPlayerListener.playerToolbarAction(ACTION_TOOLBAR_FULLSCREEN, mIsFullScreen);
                }
                BaseUIPlugin plugin = mPluginManager.getPlugin("std_tool_bar");
                if (plugin != null && plugin instanceof StdToolbarPlugin) {
                    ((StdToolbarPlugin)plugin).setFullScreen(mIsFullScreen);
                }

                // Fullscreen always uses the gesture handler, even for the business that uses the
                // plain touch listener inline.
                if (mVideoConfig != null && "NBVideoPlayerComponent".equals(mVideoConfig.businessId) && !mIsFullScreen) {
                    mVideoController.setOnTouchListener(mTouchListenerForTouch);
                }else {
                    mVideoController.setOnTouchListener(mGestureHandler);
                }
                if (mIsFullScreen) {
                    // The top bar auto-hides only when the network prompt is not showing, so it
                    // stays up beside the prompt.
                    showOrHideView("top_tool_bar", true, !isControlShowing("network_prompt"), false);
                }
                if (mEventBus != null) {
                    PlayerEvent event = new PlayerEvent("beebus://ui/screen_mode_changed");
                    mEventBus.postEvent(event);
                }
            }
        });
    }

    /**
     * Hides without animation flags and only when shown, so it can be called on every progress
     * update.
     */
    private void hideIfShow(String tag) {
        BaseUIPlugin plugin = mPluginManager.getPlugin(tag);
        if (plugin != null) {
            if (plugin.isShowing()) {
                plugin.hideControl(false);
            }
        }
    }

    /**
     * A missing plugin counts as not showing.
     */
    public boolean isControlShowing(String tag) {
        BaseUIPlugin plugin = mPluginManager.getPlugin(tag);
        if (plugin != null) {
            return plugin.isShowing();
        }
        return false;
    }

    /**
     * Null runnables are dropped; on the main thread the runnable runs inline, so callbacks
     * already there keep their order.
     */
    protected void runOnUIThread(Runnable r) {
        if (r == null) {
            return;
        }
        if (Looper.getMainLooper() == Looper.myLooper()) {
            r.run();
        } else {
            mMainHandler.post(r);
        }
    }

    /**
     * The parameter shadows the field of the same name; both refer to the same event in every call
     * here.
     */
    private void reportOnce(VideoReportEvent mReportEvent) {
        if (!mHasReported) {
            VideoStatistics.reportOnePlay(mReportEvent);
            mHasReported = true;
        }
    }

    /**
     * Reacts only after the first mobile check (mFirstPlay false) and only for streamed content
     * that is neither cached nor local.
     */
    private NetworkUtil.NetworkListener mNetworkListener = new NetworkUtil.NetworkListener() {
        @Override
        public void onNetworkChanged(final NetworkUtil.Network oldType, final NetworkUtil.Network newType) {
            LogUtils.error(TAG + "NetworkUtil", "onNetworkChanged, ot=" + oldType + ", nt=" + newType);
            if (!mVideoController.isCurrentVideoCachedOrLocal() && !mFirstPlay) {
                // Mobile types are those whose enum ordinal lies from NETWORK_MOBILE_FAST up to
                // but not including NETWORK_NONE; this branch covers a move from Wi-Fi or no
                // network to such a type.
                if ((oldType == NetworkUtil.Network.NETWORK_WIFI || oldType == NetworkUtil.Network.NETWORK_NONE)
                        && newType.ordinal() >= NetworkUtil.Network.NETWORK_MOBILE_FAST.ordinal() && newType.ordinal() < NetworkUtil.Network.NETWORK_NONE.ordinal()) {
                    LogUtils.error(TAG + "NetworkUtil", "onNetworkChanged, wifi switched to mobile net");
                    // Once mobile playback is allowed for this cycle, network changes neither show
                    // the hint nor pause.
                    if (mAllowPlayIn4G) {
                        return;
                    }
                    showOrHideNetworkView(true);
                    // Only hint level 2 or higher pauses, and only if actually playing, with
                    // ACTION_NETWORK so a return to Wi-Fi can resume.
                    if (mUIConfig != null && mUIConfig.mobileNetHintLevel >= 2) {
                        if (isPlaying()) {
                            pause(PauseAction.ACTION_NETWORK);
                        }
                    }
                } else if (newType == NetworkUtil.Network.NETWORK_WIFI
                        && oldType.ordinal() >= NetworkUtil.Network.NETWORK_MOBILE_FAST.ordinal() && oldType.ordinal() < NetworkUtil.Network.NETWORK_NONE.ordinal()) {
                    LogUtils.error(TAG + "NetworkUtil", "onNetworkChanged, mobile net switch to wifi");
                    if (mAllowPlayIn4G) {
                        return;
                    }
                    showOrHideNetworkView(false);
                    // Resumes only a network-caused or default pause, never one from the user or a
                    // seek.
                    if (isPaused() && (mPauseType == PauseAction.ACTION_NETWORK || mPauseType == PauseAction.ACTION_DEFAULT) && !mFirstPlay) {
                        play();
                    }
                }
            }
        }
    };

    /**
     * Frame capture is delegated to the controller.
     */
    public Bitmap capture() {
        return mVideoController.capture();
    }

    /**
     * Must be set before setPlayerConfig for parseUIConfig to apply the live restrictions.
     */
    public void setLive(boolean isLive) {
        mIsLive = isLive;
    }

    /**
     * Only type 5 counts; onBufferingStart uses this to report the first frame on first buffering.
     */
    private boolean isMediaFlow() {
        return mPlayerType == 5;
    }

    /**
     * All arguments are ignored.
     */
    public int setWaterMarkInfo(int type, String path, int x, int y, float width, float height, float opacity) {
        // 未实现，始终返回-1
        return -1;
    }
}
