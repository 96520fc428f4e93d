/*
 * Wraps an IPlayer from the player service library in an Android FrameLayout. The layout hosts the
 * video surface container, and the player's callbacks are turned into this view's own listener
 * interfaces and event-bus messages. Callers set things up in order: setEventBus if definition
 * events are wanted, then setVideoParams to build the PlayVideoInfo, then setConfigParams to
 * create the player and attach its listeners, then start. start creates the texture view, whose
 * surface comes back through setPlayerSurface. Playback errors go through a fallback chain
 * (hardware to software decoding, artp to http, then backup URLs) before they reach the error
 * listener. Definition lists, hardware-decode status and frame captures travel over the two event
 * buses, and report fields are written into the shared VideoReportEvent.
 */
package com.alipay.mobile.beehive.video.base.view;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.beehive.eventbus.EventBusManager;
import com.alipay.mobile.beehive.eventbus.IEventSubscriber;
import com.alipay.mobile.beehive.eventbus.ThreadMode;
import com.alipay.mobile.beehive.utils.ConfigUtils;
import com.alipay.mobile.beehive.utils.LogUtils;
import com.alipay.mobile.beehive.utils.NetworkUtil;
import com.alipay.mobile.beehive.utils.RunnableUtils;
import com.alipay.mobile.beehive.utils.event.BeeEventBus;
import com.alipay.mobile.beehive.utils.event.PlayerEvent;
import com.alipay.mobile.beehive.video.base.Definition;
import com.alipay.mobile.beehive.video.base.DefinitionInfo;
import com.alipay.mobile.beehive.video.base.DefinitionUtils;
import com.alipay.mobile.beehive.video.data.UrlItem;
import com.alipay.mobile.beehive.video.h5.YoukuUTProxy;
import com.alipay.mobile.beehive.video.hwdec.HWDecUtils;
import com.alipay.mobile.beehive.video.hwdec.MediacodecWrap;
import com.alipay.mobile.beehive.video.listeners.DefaultStatisticListener;
import com.alipay.mobile.beehive.video.statistics.VideoReportEvent;
import com.alipay.mobile.beehive.video.utils.YoukuProxyInitUtil;
import com.alipay.mobile.beevideo.R;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.service.common.TaskScheduleService;
import com.ut.device.UTDevice;
import com.youku.playerservice.BasePlayerImpl;
import com.youku.playerservice.Chain;
import com.youku.playerservice.Interceptor;
import com.youku.playerservice.PlayVideoInfo;
import com.youku.playerservice.PlayerConfig;
import com.youku.playerservice.SimplePlayerEventListener;
import com.youku.playerservice.UpsCacheManager;
import com.youku.playerservice.data.BitStream;
import com.youku.playerservice.data.SdkVideoInfo;
import com.youku.playerservice.error.VideoRequestError;
import com.youku.playerservice.player.IPlayer;
import com.youku.playerservice.statistics.proxy.UtProxy;
import com.youku.playerservice.util.Callable;
import com.youku.playerservice.util.DrawingCacheUtils;
import com.youku.playerservice.util.PlayerUtil;
import com.youku.playerservice.util.UrlUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Implements the container's surface listener so the texture view created in start can hand its
 * Surface back through setPlayerSurface.
 */
public class YoukuVideoPlayView extends FrameLayout implements YoukuContainerView.IYKSurfaceListener {

    /**
     * Names passed to setHevcDecodeCore. The AHEVC name is chosen only when the decode_core_name
     * config equals it exactly. Any other non-empty config value selects HEVC_DECODE_CORE_FFMPEG.
     */
    private static final String HEVC_DECODE_CORE_FFMPEG = "hevc";
    private static final String HEVC_DECODE_CORE_AHEVC = "anthevc";
    // ---------------------------------------------------------
    // private data members
    //
    private final String TAG = "YoukuVideoPlayView[" + hashCode() + "]";
    /**
     * Inflated child with id fl_container. It owns the texture view, the fit modes and the video
     * size. Most view methods assume it is non-null once a constructor has run.
     */
    private YoukuContainerView viewContainer;
    /**
     * Created in setConfigParams only when the beevideo_android_use_java_codec config is true,
     * otherwise null. It is passed to the player with every setPlayerSurface call.
     */
    private MediacodecWrap mCodecObj; //java codec object
    /**
     * Holds "true" or "false", taken from the first argument of the first real-start callback and
     * copied to the report as playFromCache.
     */
    private String mLoadFromCache = "";
    /**
     * Volatile because it is read from runnables on the urgent executor and on the background
     * event thread as well as on the main thread. It is created once in setConfigParams and reused
     * by later calls.
     */
    private volatile IPlayer mPlayer;
    private Context mContext;
    /**
     * Request built fresh by each setVideoParams call. Error fallbacks, looping and start change
     * its point, URL and vid before calling playVideo again.
     */
    private PlayVideoInfo mVideoInfo;
    private OnPlayErrorListener mPlayErrorListener;
    private OnCompletionListener mCompletionListener;
    /**
     * Seek listener. It is called once per seekTo, from whichever of onSeekComplete or
     * onCurrentPositionUpdate sees mIsSeeking first.
     */
    private OnSeekCompleteListener mSeedCompleteListener;
    private OnVideoSizeChangedListener mVideoSizeChangedListener;
    private OnInfoListener mInfoListener;
    private OnPreparedListener mPreparedListener;
    private BeeEventBus mEventBus;
    private OnUpsInfoListener mUpsListener;
    private OnVideoFileSizeChangedListener mVideoFileSizeChangedListener;
    private OnProgressUpdateListener mProgressUpdateListener;
    private OnPendingStartListener mPendingStartListener;
    private OnStatisticsListener mStatisticsListener;
    /**
     * Latest definition list. It is replaced by user info in setVideoParams, by UPS results, and
     * by HLS variants on the first real start, and it is only stored when an event bus is set.
     */
    private DefinitionInfo mDefinitionInfo;
    /**
     * Pending-start chain kept while OnPendingStartListener says not to continue.
     * proceedPendingStart proceeds it once and clears it.
     */
    private Chain<Void> mStartChain;
    /**
     * When true, a playback error first retries with mHttpUrl before trying backup URLs. The
     * direct-URL path of setVideoParams clears it.
     */
    private boolean mIsUseArtp;
    private String mHttpUrl;
    /**
     * appId from setConfigParams, or businessId when appId is empty. It is handed to the player as
     * property 10000.
     */
    private String mBizIdForConfigService = "";
    private String mWaterMarkUrlForTab3 = "";
    /**
     * Fallback sources. onError takes them from the head, one per failure, until the list is
     * empty.
     */
    private List<UrlItem> mBackupUrls = new LinkedList<UrlItem>();
    /**
     * Trial length in ms. When positive it replaces the player's duration in the prepared bundle.
     * setVideoParams resets it to 0.
     */
    private long mTrialDuration = 0;// in ms
    private PlayerConfig mPlayerConfig;
    /**
     * Read by setConfigParams (player mode), start (local storage) and onCompletion (replay).
     * setLooping must therefore come before those calls to affect them.
     */
    private boolean mIsLooping = false;
    /**
     * Set while a definition switch is in flight, so the quality-change callbacks post a finished
     * or failed event only for switches started here. The silent flag decides which pair of event
     * names is used.
     */
    private boolean mIsSwitchingDataSource = false;
    private boolean mSilentSwitchingDataSource = false;
    private Definition mSwitchingDefinition;
    /**
     * True until the first prepared callback of a play. While it is true, onEndLoading and
     * onPrepared do not emit 702. stop, a non-looping completion and a reported error set it back
     * to true.
     */
    private boolean mFirstPlay = true;
    private boolean mEnableLocalStorage = false;
    private boolean mIsMute = false;
    /**
     * Live buffer bounds from the bundle. -1 means unset, and setLiveBufferProperty is called only
     * when both are positive.
     */
    private float mMinCacheTime = -1;
    private float mMaxCacheTime = -1;
    /**
     * 1 for sound and 0 for muted, as last set by setMute. It is re-applied after a successful
     * definition switch. The initial mute from setVideoParams goes straight to enableVoice and
     * does not update this field.
     */
    private int voiceStatus = 1;
    /**
     * Static, so getUserInfoCallable returns the tokens from the most recent setVideoParams call
     * on any instance.
     */
    private static String mPToken;
    private static String mSToken;
    private String mCCode;
    /**
     * Kept even before the player exists, so start can re-apply it after playVideo.
     */
    private Surface mPlayerSurface;
    private boolean mUseOmxRender = false;
    private boolean mIsSeeking = false;
    /**
     * mPausedSystemTime is the clock time of the last pause, or 0 when not paused. resume adds the
     * gap to mPausedDuration. The first real start passes that total to recordFirstPlay and then
     * zeroes it.
     */
    private long mPausedDuration = 0;
    private long mPausedSystemTime = 0;
    /**
     * Hardware-decode choice from setConfigParams. It is cleared when no hardware decoder slot can
     * be opened or when a hardware error occurs, and it gates recordSetSurface.
     */
    private boolean mIsHWDecode = false;
    /**
     * Number of real-start callbacks since the last playVideo. Every playVideo call site resets
     * it, so the first and second callbacks are recognised for each play.
     */
    private int mRealStartReceivedTimes = 0;
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Delay in ms before the rendering-start probe runs. It is also the gap between retries while
     * there is no info listener.
     */
    private final static long REAL_START_PROBE_INTERVAL = 50;
    /**
     * Emits buffering-end and rendering-start once playback has really started. Without an info
     * listener it re-posts itself every 50 ms while the player is playing, so a listener set later
     * still gets the events. Once playback is no longer playing, it stops re-posting.
     */
    private Runnable mRealStartRunnable = new Runnable() {
        @Override
        public void run() {
            if (mPlayer == null)
                return;
            // 4: live stream
            if (mVideoInfo != null && mVideoInfo.getPlayType() == 4 && mInfoListener != null) {
                LogUtils.error2(TAG, "[YoukuTextureView]PostRenderingStart, is Live");
                // 702: buffering end, 3: rendering start
                mInfoListener.onInfo(702, "", null);
                mInfoListener.onInfo(3, null, null);
                // For live streams the zero progress update is sent 30 ms after the info events
                // instead of immediately.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mProgressUpdateListener != null) {
                            mProgressUpdateListener.onProgressUpdate(0, 0);
                        }
                    }
                }, 30);
            } else {
                if (mInfoListener != null) {
                    LogUtils.error2(TAG, "[YoukuTextureView]PostRenderingStart, not Live");
                    mInfoListener.onInfo(702, "", null);
                    mInfoListener.onInfo(3, null, null);
                    if (mProgressUpdateListener != null) {
                        mProgressUpdateListener.onProgressUpdate(0, 0);
                    }
                } else {
                    if (isPlaying()) {
                        mHandler.postDelayed(mRealStartRunnable, REAL_START_PROBE_INTERVAL);
                    }
                }
            }
        }
    };
    protected VideoReportEvent mReportEvent;
    /**
     * Copied to the container each time start creates the texture view.
     */
    private boolean isUsingExternalSurface;
    /**
     * Registered on the background thread mode in setEventBus and unregistered in release. Only
     * the capture-one-frame event is acted on.
     */
    private IEventSubscriber mEventBusSubscriber = new IEventSubscriber() {
        @Override
        public void onEvent(String event, Object bundle) {
            if (TextUtils.isEmpty(event)) {
                return;
            }
            if ("beebus://consec/capture_one_frame".equals(event)){
                handleCapture(event);
            }
        }
    };

    static {
        // Runs once when the class is loaded, before any instance configures a player.
        YoukuProxyInitUtil.initProxy();
    }

    /**
     * Every constructor inflates the layout into this view, so viewContainer is set before any
     * public method runs.
     */
    public YoukuVideoPlayView(Context context) {
        super(context);
        initViews(context);
    }

    public YoukuVideoPlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public YoukuVideoPlayView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    // ---------------------------------------------------------
    // public methods
    //
    public void setReportEvent(VideoReportEvent event) {
        // Stored here and pushed to the container if one exists. Later player callbacks write into
        // this same object.
        this.mReportEvent = event;
        if (this.viewContainer != null) {
            this.viewContainer.setReportEvent(mReportEvent);
        }
    }

    /**
     * Resumes a start held by the pending-start interceptor, and does nothing if none is held. The
     * chain is cleared so a second call cannot proceed twice. 701 is posted afterwards so
     * listeners see buffering begin.
     */
    public void proceedPendingStart() {
        LogUtils.debug2(TAG, "proceedPendingStart");
        if (mStartChain != null) {
            mStartChain.proceed();
            mStartChain = null;
            postBufferingStart();
        }
    }

    /**
     * Delegates to the container directly without posting, unlike setFullScreen and updateFitMode,
     * so callers need to already be on the main thread.
     */
    public void setCenterCropped() {
        this.viewContainer.setCenterCropped();
    }

    public void setAutoFitCenter() {
        this.viewContainer.setAutoFitCenter();
    }

    /** 背景模糊模式 */
    public void setBackgroundBlurMode() {
        this.viewContainer.setBackgroundBlurMode();
    }

    // 启播前要设置的player参数
    public void setVideoParams(Bundle bundle) {
        // Same as the two-argument form with no extra map. The extra map is only logged there.
        setVideoParams(bundle, null);
    }

    // 启播前要设置的player参数
    public void setVideoParams(Bundle bundle, Map<String, String> extraMap) {
        // Builds a new PlayVideoInfo from the bundle and must run before setConfigParams, which
        // reads mVideoInfo. The definition is taken from the bundle if it is 0 or more, otherwise
        // the default. A parsed definition URL overrides videoId when an event bus is set. An
        // explicit direct URL then switches the request to direct play.
        LogUtils.debug2(TAG, "setVideoParams1, bundle=" + bundle + ", extraMap=" + extraMap);
        mVideoInfo = new PlayVideoInfo();
        int finalDefinition = DefinitionUtils.getDefaultDefinition(mContext);
        LogUtils.debug2(TAG, "setVideoParams 2, finalDefinition=" + finalDefinition);

        // Example: definition 3 in the bundle gives finalDefinition 3, which mapDefinition turns
        // into UPS quality 1. A missing key keeps the default.
        final int definition = bundle.getInt("definition", -1);
        LogUtils.debug2(TAG, "setVideoParams 3, definition=" + definition);
        if (definition >= 0) {
            finalDefinition = definition;
        }
        LogUtils.debug2(TAG, "setVideoParams 4, definition=" + finalDefinition);

        String firstUrl = bundle.getString("videoId", "");
        boolean isDirectly = bundle.getBoolean("isDirectly", false);
        String directlyUrl = bundle.getString("directlyUrl", "");

        if (mReportEvent != null) {
            mReportEvent.definitionDesc = DefinitionUtils.mapDefinitionString(finalDefinition);
        }

        LogUtils.debug2(TAG, "setVideoParams, after createBackupUrls, firstUrl=" + firstUrl + ", mBackupUrls=" + mBackupUrls);

        mVideoInfo.setRequestQuality(mapDefinition(finalDefinition));

        String showId = bundle.getString("showId", "");
        if(!TextUtils.isEmpty(showId)){
            mVideoInfo.setShowId(showId);
        }

        // The tokens go into static fields that getUserInfoCallable reads later. The ccode is used
        // afterwards by setConfigParams.
        mPToken = bundle.getString("ptoken", "");
        mSToken = bundle.getString("stoken", "");
        mCCode = bundle.getString("ccode", "");
        mTrialDuration = 0;
        LogUtils.debug2(TAG, "setVideoParams, mCCode=" + mCCode);

        // Parsed from videoId but used only when an event bus exists. setEventBus must therefore
        // be called first for definition lists and the real-definition URL to take effect.
        DefinitionInfo info = DefinitionUtils.parseUserInfo(firstUrl, mapDefinition(finalDefinition));
        LogUtils.warn2(TAG, "setVideoParams, updateQualityList, mDefinitionInfo=" + mDefinitionInfo);
        if (mEventBus != null && info != null) {

            mDefinitionInfo = info;
            // A list with a single entry is not posted, since there is nothing to switch between.
            if (info.getDefinitionList() != null && mDefinitionInfo.getDefinitionList().size() > 1) {
                // 有多档可供切换
                LogUtils.error2(TAG, "DEFINITION_INFO, post message, mDefinitionInfo=" + mDefinitionInfo);
                PlayerEvent playerEvent = new PlayerEvent("beebus://playerinfo/get_definition_info");
                playerEvent.payload = mDefinitionInfo;
                mEventBus.postEvent(playerEvent);
            }

            // The real definition's URL becomes both the vid and the direct URL, which forces the
            // direct-play branch below.
            Definition definitionObj = mDefinitionInfo.getRealDefinition();
            if (definitionObj != null) {
                mVideoInfo.setVid(definitionObj.url);
                mVideoInfo.setPlayDirectly(true);
                mVideoInfo.setVideoSize(definitionObj.size);

                directlyUrl = definitionObj.url;
                isDirectly = true;
            }
        } else {
            //优先走videoId
            mVideoInfo.setVid(firstUrl);
        }

        // The live flag sets play type 4. That type later picks the live subtitle config key and
        // the live branch of the rendering-start probe.
        if (bundle.getBoolean("isLive", false)) {
            // 4: live stream
            mVideoInfo.setPlayType(4);
        }

        // Read before the direct branch, so live buffer bounds and the initial mute apply to vid
        // and URL playback alike. isInitMute defaults to false.
        mMinCacheTime = bundle.getFloat("minCache", -1);
        mMaxCacheTime = bundle.getFloat("maxCache", -1);
        mIsMute = bundle.getBoolean("isInitMute");

        // The direct branch needs both the flag and a non-empty URL. A true flag with an empty URL
        // stays on vid playback.
        if (isDirectly && !TextUtils.isEmpty(directlyUrl)) {
            // 走url直接播
            LogUtils.debug2(TAG, "setVideoParams, isDirectly=" + isDirectly
                    + ", directlyUrl=" + directlyUrl);

            mVideoInfo.setPlayDirectly(true);

            // The config defaults to "true" when absent. Boolean.parseBoolean turns any text other
            // than "true" (in any case) into false.
            boolean wrapUrlToM3u8 = true; // 默认true
            String enableM3u8UrlForDirectlyPlay = ConfigUtils.getConfig("enableM3u8UrlForDirectlyPlay");
            if (TextUtils.isEmpty(enableM3u8UrlForDirectlyPlay)) {
                enableM3u8UrlForDirectlyPlay = "true";
            }
            try {
                wrapUrlToM3u8 = Boolean.parseBoolean(enableM3u8UrlForDirectlyPlay);
            } catch (Exception e) {
                LogUtils.error3(TAG, e);
            }
            LogUtils.debug2(TAG, "setVideoParams, key=enableM3u8UrlForDirectlyPlay, val=" + enableM3u8UrlForDirectlyPlay
                    + ", wrapUrlToM3u8=" + wrapUrlToM3u8);

            // Only URLs starting with http may be wrapped as M3U8. Local paths and other schemes
            // such as rtmp never are.
            if (directlyUrl.startsWith("http")) {
                mVideoInfo.setWrapUrlToM3U8(wrapUrlToM3u8);
            } else {
                mVideoInfo.setWrapUrlToM3U8(false);
            }
            mVideoInfo.setUrl(directlyUrl);

            mHttpUrl = directlyUrl;
            mIsUseArtp = false; // 默认禁用artp

            // A path starting with / marks the request as cached content.
            if (directlyUrl.startsWith("/"))
                mVideoInfo.setCache(true);
        }
    }

    /**
     * Creates or reuses the player and wires up all its callbacks. It needs setVideoParams first,
     * because mVideoInfo and mCCode are read here. On a repeat call the existing player is stopped
     * and reused, and the Java codec and OMX render settings from the first call are kept.
     */
    public void setConfigParams(Bundle bundle) {
        LogUtils.debug2(TAG, "setConfigParams, bundle=" + bundle);

        String versionName = getVersionName();
        String appId = "alipay_youku_and@android";
        String appVer = versionName;

        // Builds an agent string of semicolon-separated parts: SDK tag, app version, Android, OS
        // release and device model.
        String ua = "AlipayPlayerSdk";
        ua += ";";
        ua += versionName;
        ua += ";";
        ua += "Android;";
        ua += Build.VERSION.RELEASE;
        ua += ";";
        ua += Build.MODEL;
        LogUtils.debug2(TAG, "setConfigParams, ua=" + ua);

        String utdid = "";
        String clientIp = "";
        // The device id and client IP are gathered only when needInfo is true; otherwise empty
        // strings go to the statistics proxy. A failing device-id lookup also leaves it empty.
        if (bundle.getBoolean("needInfo", false)) {
            try {
                utdid = UTDevice.getUtdid(mContext);
            } catch (Exception e) {
                LogUtils.error3(TAG, e);
            }
            clientIp = PlayerUtil.getIp(mContext);
        }

        LogUtils.debug2(TAG, "setConfigParams, appId=" + appId
                + ", appVersion=" + appVer
                + ", utdid=" + utdid
                + ", clientIp=" + clientIp);
        UtProxy.getInstance().init(mCCode, appId, appVer, clientIp, utdid, new YoukuUTProxy());
        mPlayerConfig = new PlayerConfig();
        // The token callable is attached here, so ptoken and stoken are read from the static
        // fields whenever the player asks for them, not now.
        mPlayerConfig.setCCode(mCCode)
                .setVerName("1.0.0")
                .setUserAgent(ua)
                .setOsVersion(appVer) // appVersion not osVersion
                .setDynamicProperties(getUserInfoCallable());

        String upsDomain = bundle.getString("ups_domain");
        String upsHost = bundle.getString("ups_host");
        String upsIp = bundle.getString("ups_ip");

        final String appId2 = bundle.getString("appId");
        // For direct play the URL goes through the hardware-decode domain check; otherwise the vid
        // does.
        String vid = mVideoInfo.isPlayDirectly() ? mVideoInfo.getUrl() : mVideoInfo.getVid();
        String businessId = bundle.getString("businessId");
        // appId takes priority over businessId, both for the config-service id and for the
        // hardware-decode lookup.
        mBizIdForConfigService = appId2;
        if (TextUtils.isEmpty(appId2)) {
            mBizIdForConfigService = businessId;
        }
        if (!TextUtils.isEmpty(appId2)) {
            // 客户优先使用 appId
            mIsHWDecode = HWDecUtils.canUseHWDecodeByAppId(appId2);
        } else {
            // 其次才使用 businessId
            mIsHWDecode = HWDecUtils.canUseHWDecodeByBusinessId(businessId);
        }
        // The prefix and domain checks can only turn hardware decode off. Example: appId allows it
        // but the URL domain check fails, so mIsHWDecode becomes false.
        mIsHWDecode &= (HWDecUtils.canUseHWDecodeByPrefix(businessId, null)
                && HWDecUtils.canUseHWDecodeByUrlDomain(vid, null));
        LogUtils.debug2(TAG, "setConfigParams, mIsHWDecode=" + mIsHWDecode + ", appId=" + appId2
                + ", businessId=" + businessId
                + ", url=" + vid);
        mPlayerConfig.setUseHardwareDecode(mIsHWDecode);
        // An explicit enableHWDecode key overrides everything computed above, in either direction.
        if (bundle.containsKey("enableHWDecode")) {
            // 有显式的配置，则使用配置
            mIsHWDecode = bundle.getBoolean("enableHWDecode", false);
            LogUtils.debug2(TAG, "setConfigParams, enableHWDecode is set, forceHWDecode=" + mIsHWDecode);
            mPlayerConfig.setUseHardwareDecode(mIsHWDecode);
        }
        if (mReportEvent != null && mPlayerConfig.isUseHardwareDecode()) {
            mReportEvent.decodeCore = "hardware";
        }
        if (mEventBus != null) {
            PlayerEvent playerEvent = new PlayerEvent("beebus://playerinfo/get_hwdec_info");
            playerEvent.hwDecInfo = mPlayerConfig.isUseHardwareDecode()? "Hard Decoder" : "Soft Decoder";
            mEventBus.postEvent(playerEvent);
        }

        // ups_domain and ups_host are applied first, but an empty ups_ip then overwrites both with
        // the HTTPS defaults. They only survive together with a non-empty ups_ip.
        if (!TextUtils.isEmpty(upsDomain)) {
            LogUtils.debug2(TAG, "setUpsDomainHost, ups_domain=" + upsDomain);
            mPlayerConfig.setUpsDomainHost(upsDomain);
        }
        if (!TextUtils.isEmpty(upsHost)) {
            mPlayerConfig.setUpsReqHost(upsHost);
        }
        if (!TextUtils.isEmpty(upsIp)) {
            mPlayerConfig.setUpsReqIP(upsIp);
        } else {
            mPlayerConfig.setUpsDomainHost("https://ups.youku.com").setUpsReqHost("ups.youku.com");// 启用https
        }

        //set alipay net request.
        String config = ConfigUtils.getConfig("bee_ups_use_alipay_net_request");
        // The config is JSON with wifi and 4g integer entries, chosen by the current network type.
        // 0 turns the UPS DTN flag off and any other value turns it on. Parse or lookup failures
        // are swallowed and leave the flag at its default.
        if(!TextUtils.isEmpty(config)) {
            try{
                JSONObject jsonObject = JSON.parseObject(config);
                int upsUseAlipayNetRequest;
                NetworkUtil.init();
                if (NetworkUtil.getNetworkType(mContext) == NetworkUtil.Network.NETWORK_WIFI) {
                    upsUseAlipayNetRequest = jsonObject.getIntValue("wifi");
                } else {
                    upsUseAlipayNetRequest = jsonObject.getIntValue("4g");
                }
                LogUtils.debug2(TAG, "setConfigParams, bee_ups_use_alipay_net_request=" + upsUseAlipayNetRequest);
                if (upsUseAlipayNetRequest == 0) {
                    mPlayerConfig.setUseAlipayUpsDTN(false);
                } else {
                    mPlayerConfig.setUseAlipayUpsDTN(true);
                }
            }catch (Throwable throwable){

            }
        }

        // Looping selects player mode 3, so setLooping must be called before this method for it to
        // apply.
        if (mIsLooping) {
            mPlayerConfig.setPlayerMode(3);
        }

        // An existing player is stopped and reused. Only the first call constructs one and decides
        // the codec and render options.
        if (mPlayer != null) {
            mPlayer.stop();
        } else {
            mPlayer = new BasePlayerImpl(mContext, mPlayerConfig);

            final boolean useJavaCodec = ConfigUtils.getBooleanConfig("beevideo_android_use_java_codec", false);
            if (useJavaCodec) {
                mCodecObj = new MediacodecWrap();
                // Codec status only updates the report. An init failure marks decoding as
                // software, and the configured codec name sets the codec to avc or hevc.
                mCodecObj.setDecoderStatusListener(new MediacodecWrap.IDecoderStatusListener() {
                    @Override
                    public void onInitFailed(int code, String reason) {
                        LogUtils.error2(TAG, "MediaCodecWrap onInitFailed, code=" + code + ", msg=" + reason);
                        if (mReportEvent != null) {
                            mReportEvent.decodeCore = "software";
                        }
                    }

                    @Override
                    public void onRuntimeFailed(int code, String reason) {
                        LogUtils.error2(TAG, "MediaCodecWrap onRuntimeFailed, code=" + code + ", msg=" + reason);
                    }

                    @Override
                    public void onCodecConfigure(String codecName) {
                        if (mReportEvent != null && !TextUtils.isEmpty(codecName)) {
                            if (codecName.contains("avc")) {
                                mReportEvent.videoCodec = "avc";
                            } else if (codecName.contains("hevc")) {
                                mReportEvent.videoCodec = "hevc";
                            }
                        }
                    }
                });
            } else {
                mCodecObj = null;
            }
            mUseOmxRender = ConfigUtils.getBooleanConfig("beevideo_android_use_omx_render", true);
        }

        // Both bounds must be positive; the -1 defaults skip this call.
        if (mMinCacheTime > 0 && mMaxCacheTime > 0) {
            // 直播流的 缓存大小
            mPlayer.setLiveBufferProperty(String.valueOf(mMinCacheTime), String.valueOf(mMaxCacheTime));
        }

        // SEI支持
        final boolean enableSubtitle = bundle.getBoolean("enable_subtitle", false);
        // SEI is enabled only when the bundle asks for it and the config for this play type (live
        // or on-demand) is not false. That config defaults to true.
        final String key = (mVideoInfo != null && mVideoInfo.getPlayType() == 4)?
                "beevideo_enable_live_subtitle" : "beevideo_enable_vod_subtitle";
        boolean globalSwitch = enableSubtitle && ConfigUtils.getBooleanConfig(key, true);
        mPlayer.setEnableSEI(globalSwitch);
        // Tells the player which business id to use for its config lookups.
        mPlayer.addProperty(10000, mBizIdForConfigService);

        if (mIsMute) {
            mPlayer.enableVoice(0);
        } else {
            mPlayer.enableVoice(1);
        }

        //添加是否使用背景全模糊模式的标志
        if (viewContainer.isBackgroundBlur()) {
            // Must match the container's mode, so setBackgroundBlurMode has to be called before
            // setConfigParams.
            mPlayer.addProperty(112, "1");
        } else {
            mPlayer.addProperty(112, "0");
        }

        // Only the prepared, video-size and HLS-definition paths post to the main thread. The
        // other callbacks call listeners directly on whatever thread the player uses.
        mPlayer.addPlayEventListener(new SimplePlayerEventListener() {
            @Override
            public void onStart() {
                LogUtils.warn2(TAG, "onStart");
            }

            @Override
            public void onPreparing() {
                LogUtils.warn2(TAG, "onPreparing");
            }

            @Override
            public void onPrepared(MediaPlayer mp) {
                LogUtils.warn2(TAG, "onPrepared, mp=" + mp);
                // Nothing is queued without a prepared listener, so mFirstPlay also stays true
                // until one is set.
                if (mPreparedListener != null) {
                    // Duration and dimensions are read on the urgent executor, then the listener
                    // is called on the main thread. The 702 after prepare is sent only on replays
                    // such as a loop or a fallback, not on the first play.
                    RunnableUtils.runUrgent(new Runnable() {
                        @Override
                        public void run() {
                            if (mPlayer != null) {
                                final Bundle bundle = new Bundle();
                                if (mTrialDuration > 0) {
                                    bundle.putLong("duration", mTrialDuration);
                                } else {
                                    bundle.putLong("duration", mPlayer.getDuration());
                                }
                                if (mPlayer != null) {
                                    bundle.putInt("videoWidth", mPlayer.getVideoWidth());
                                    bundle.putInt("videoHeight", mPlayer.getVideoHeight());
                                }

                                RunnableUtils.runOnMainThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (mPreparedListener != null) {
                                            mPreparedListener.onPrepared(bundle);
                                        }

                                        if (mInfoListener != null && !mFirstPlay) {
                                            LogUtils.warn2(TAG, "onPrepared, send MEDIA_INFO_BUFFERING_END");
                                            mInfoListener.onInfo(702, "", null);
                                        }
                                        mFirstPlay = false;
                                    }
                                });
                            }
                        }
                    });
                }
            }

            @Override
            public void onPause() {
                LogUtils.warn2(TAG, "onPause");
            }

            @Override
            public void onCompletion(MediaPlayer mp) {
                LogUtils.warn2(TAG, "onCompletion, mIsLooping=" + mIsLooping
                        + ", mPlayer=" + mPlayer);
                // The bundle tells the listener whether a replay is about to follow.
                if (mCompletionListener != null) {
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("isLooping", mIsLooping);
                    mCompletionListener.onCompletion(bundle);
                }
                // Looping replays the same request from position 0. The real-start counter is
                // reset so the first-play report runs again.
                if (mIsLooping && mPlayer != null) {
                    // 循环播放, 播放完成后重播
                    LogUtils.warn2(TAG, "onCompletion, call playVideo again");
                    mVideoInfo.setPoint(0);
                    mRealStartReceivedTimes = 0;
                    mPlayer.playVideo(mVideoInfo);
                } else {
                    //非循环播放，重置第一播放标记。
                    mFirstPlay = true;
                }
            }

            @Override
            public void onRelease() {
                LogUtils.warn2(TAG, "onRelease");
            }

            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                LogUtils.error2(TAG, "onError, mp=" + mp + ", what=" + what + ", extra=" + extra);

                // Fallbacks are tried in order, and each one restarts playback and returns. A
                // hardware error 30000 switches to software, an artp failure retries the HTTP URL,
                // and then the next backup URL is tried. The error is reported only when none of
                // these applies.
                if (mPlayerConfig.isUseHardwareDecode() && (what == 30000)) {
                    // 硬解失败，切换到软解
                    if (extra == 16001) {
                        LogUtils.error2(TAG, "onError in HWDec configureVideo, switch To Software-Decoder");
                    } else if (extra == 16005) {
                        LogUtils.error2(TAG, "onError in HWDec OOM, switch To Software-Decoder");
                    } else if (extra == 16002) {
                        LogUtils.error2(TAG, "onError in HWDec dequeueBuffer, switch To Software-Decoder");
                        int seekTo = mPlayer.getCurrentPosition();
                        mVideoInfo.setPoint(seekTo);
                    }

                    mPlayerConfig.setUseHardwareDecode(false);
                    mIsHWDecode = false;
                    if (mReportEvent != null && mPlayerConfig.isUseHardwareDecode()) {
                        mReportEvent.decodeCore = "hard_software";
                    }
                    mPlayer.stop();

                    // This view's decoder slot is still requested before replaying. If the request
                    // fails, the player stays on software decoding.
                    if (!HWDecUtils.openOneHWDecoder(hashCode())) {
                        LogUtils.debug2(TAG, "setConfigParams, openOneHWDecoder return false");
                        mPlayer.getPlayerConfig().setUseHardwareDecode(false);
                        mIsHWDecode = false;
                    }
                    mRealStartReceivedTimes = 0;
                    mPlayer.playVideo(mVideoInfo);
                    if (mEventBus != null) {
                        PlayerEvent playerEvent = new PlayerEvent("beebus://playerinfo/get_hwdec_info");
                        playerEvent.hwDecInfo = mPlayerConfig.isUseHardwareDecode()? "Hard Decoder" : "Soft Decoder";
                        mEventBus.postEvent(playerEvent);
                    }
                    return true;
                } else if (mIsUseArtp && !TextUtils.isEmpty(mHttpUrl)) {
                    // artp 播放失败, 请求非artp地址
                    mPlayer.stop();
                    // mIsUseArtp is cleared after this retry, so a second error moves on to the
                    // backups.
                    mVideoInfo.setUrl(mHttpUrl);
                    mRealStartReceivedTimes = 0;
                    mPlayer.playVideo(mVideoInfo);
                    mIsUseArtp = false;

                    if (mReportEvent != null) {
                        mReportEvent.videoVid = mHttpUrl;
                        mReportEvent.protoFormat = "artp_http";
                    }
                    return true;
                } else if (mBackupUrls.size() > 0) {
                    // Each error consumes one backup. A null entry is dropped and the error falls
                    // through to the report.
                    UrlItem url = mBackupUrls.remove(0);
                    if (url != null) {
                        LogUtils.error2(TAG, "onError for Tab3BackupUtils, what=" + what + ", extra=" + extra
                                + ", switch to next url, url=" + url);
                        mPlayer.stop();

                        // A vid backup clears the watermark by posting an empty payload. A direct
                        // backup posts the stored watermark only when one is set.
                        if (url.isVid) {
                            // Vid 播放
                            mVideoInfo.setVid(url.url);
                            mVideoInfo.setPlayDirectly(false);
                            if (mEventBus != null) {
                                PlayerEvent playerEvent =
                                        new PlayerEvent("beebus://playerinfo/get_tab3_watermark", "");
                                mEventBus.postEvent(playerEvent);
                            }
                        } else {
                            // Direct 播放
                            mVideoInfo.setUrl(url.url);
                            mVideoInfo.setPlayDirectly(true);
                            if (!TextUtils.isEmpty(mWaterMarkUrlForTab3) && mEventBus != null) {
                                PlayerEvent playerEvent =
                                        new PlayerEvent("beebus://playerinfo/get_tab3_watermark", mWaterMarkUrlForTab3);
                                mEventBus.postEvent(playerEvent);
                            }
                        }

                        if (mReportEvent != null) {
                            mReportEvent.tab3UrlChannel = url.channel;
                            mReportEvent.videoVid = url.url;
                            mReportEvent.protoFormat = UrlUtils.getProtoFormat(url.url);
                        }
                        mRealStartReceivedTimes = 0;
                        mPlayer.playVideo(mVideoInfo);
                        if (mReportEvent != null) {
                            mReportEvent.videoVid = url.url;
                        }
                        return true;
                    }
                }
                // Terminal path. The cached UPS result for this vid is dropped so a retry fetches
                // fresh data, and the extra code is sent as a decimal string with isRetry false.
                UpsCacheManager.removeCache(mVideoInfo.getVid());
                if (mPlayErrorListener != null) {
                    mPlayErrorListener.onError(what, String.format("%d", extra), null, false);
                }
                mFirstPlay = true;
                return true;
            }

            @Override
            public void onSeekComplete(MediaPlayer mp) {
                LogUtils.warn2(TAG, "onSeekComplete, mp=" + mp);
                // Only seeks started by seekTo are reported, and the flag is cleared either way.
                if (mIsSeeking && mSeedCompleteListener != null) {
                    mSeedCompleteListener.onSeekComplete(null);
                }
                mIsSeeking = false;
            }

            @Override
            public void onStartLoading() {
                LogUtils.warn2(TAG, "onStartLoading");
                if (mInfoListener != null) {
                    // 701: buffering start
                    mInfoListener.onInfo(701, "", null);
                }
            }

            @Override
            public void onEndLoading(Object o) {
                LogUtils.warn2(TAG, "onEndLoading, o=" + o);
                // Buffering end is suppressed until the first prepared callback has run.
                if (mInfoListener != null && !mFirstPlay) {
                    mInfoListener.onInfo(702, "", null);
                }
            }

            @Override
            public void onVideoSizeChanged(MediaPlayer mp, final int width, final int height) {
                LogUtils.error2(TAG, "onVideoSizeChanged, after switch_definition"
                        + ", mp=" + mp
                        + ", dimension=" + width + "x" + height);
                if (mVideoSizeChangedListener != null) {
                    mVideoSizeChangedListener.onVideoSizeChanged(width, height, null);
                }

                // The listener gets the size on the callback's thread, while the container is
                // resized on the main thread.
                RunnableUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        viewContainer.setVideoSize(width, height);
                    }
                });
            }

            @Override
            public void onRealVideoStart(int i, int i1) {
                mRealStartReceivedTimes++;
                LogUtils.warn2(TAG, "onRealVideoStart, arg1=" + i
                        + ", arg2=" + i1
                        + ", mRealStartReceivedTimes=" + mRealStartReceivedTimes);
                // Example: after start, the first callback records the first-play cost and parses
                // HLS variants. The second posts the rendering-start probe. A third or later
                // callback does nothing until the next playVideo resets the count.
                if (mRealStartReceivedTimes == 1) {
                    // A first argument of 1 means the play came from cache; any other value means
                    // it did not.
                    mLoadFromCache = (i == 1) ? "true" : "false";
                    if (mReportEvent != null) {
                        mReportEvent.recordFirstPlay(mPausedDuration);
                        mPausedDuration = 0;
                        mReportEvent.playFromCache = mLoadFromCache;
                        LogUtils.error2(TAG, "onRealVideoStart, firstPlayCost=" + mReportEvent.firstPlayCost);
                    }

                    // The variant list and size are read off the main thread, then parsed and
                    // posted on it. A null parse result leaves mDefinitionInfo unchanged.
                    RunnableUtils.runUrgent(new Runnable() {
                        @Override
                        public void run() {
                            if (mPlayer == null)
                                return;
                            final String hlsList = mPlayer.getHLSVariantList();
                            final int width = mPlayer.getVideoWidth();
                            final int height = mPlayer.getVideoHeight();
                            LogUtils.error2(TAG, "onRealVideoStart, hlsList=" + hlsList);

                            RunnableUtils.runOnMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    final DefinitionInfo hlsInfo =
                                            DefinitionUtils.parseHlsInfo(mVideoInfo.getUrl(), hlsList, width, height);
                                    if (mEventBus != null && hlsInfo != null) {
                                        mDefinitionInfo = hlsInfo;
                                        PlayerEvent playerEvent = new PlayerEvent("beebus://playerinfo/get_definition_info");
                                        playerEvent.payload = hlsInfo;
                                        mEventBus.postEvent(playerEvent);
                                    }
                                }
                            });

                        }
                    });
                } else if (mRealStartReceivedTimes == 2) {
                    // 第2次real start
                    mHandler.postDelayed(mRealStartRunnable, REAL_START_PROBE_INTERVAL);
                }
            }

            @Override
            public void onCurrentPositionUpdate(int currentPosition, int duration) {
                LogUtils.debug2(TAG, "onCurrentPositionUpdate, currentPosition=" + currentPosition + ", buffer=" + duration);

                // A position update while a seek is pending counts as its completion, so the seek
                // listener fires even if onSeekComplete never arrives.
                if (mIsSeeking) {
                    LogUtils.warn2(TAG, "onCurrentPositionUpdate, mIsSeeking=true, post onSeekComplete");
                    mIsSeeking = false;
                    if (mSeedCompleteListener != null) {
                        mSeedCompleteListener.onSeekComplete(null);
                    }
                }

                if (mProgressUpdateListener != null) {
                    mProgressUpdateListener.onProgressUpdate(currentPosition, duration);
                }
            }

            @Override
            public void onGetVideoInfoFailed(VideoRequestError error) {
                LogUtils.error2(TAG, "onGetVideoInfoFailed"
                        + ", code=" + error.getErrorCode() + ", msg=" + error.getCodeMsg());
                // The UPS listener hears about the failure before any pay parsing happens.
                if (mUpsListener != null) {
                    mUpsListener.onUpsFinished(false, null);
                }

                boolean hasPayOrTrial = false;
                JSONObject payJson = new JSONObject();
                String upsRawData = "";
                // Pay and trial objects are copied out of data in the raw UPS JSON. Any failure,
                // including missing video info, is logged, and the error is still reported, just
                // without pay info.
                try {
                    upsRawData = mPlayer.getVideoInfo().getUpsRawData();

                    if (!TextUtils.isEmpty(upsRawData)) {
                        JSONObject json = JSON.parseObject(upsRawData);
                        JSONObject data = json.getJSONObject("data");
                        if (data != null) {
                            JSONObject pay = data.getJSONObject("pay");
                            if (pay != null) {
                                hasPayOrTrial = true;
                                payJson.put("pay", pay);
                            }
                            JSONObject trial = data.getJSONObject("trial");
                            if (trial != null) {
                                hasPayOrTrial = true;
                                payJson.put("trial", trial);
                            }
                        }
                    }
                } catch (Exception e) {
                    LogUtils.error3(TAG, e);
                }

                // isRetry is true on this path, and false for playback errors coming from onError.
                if (mPlayErrorListener != null) {
                    if (hasPayOrTrial) {
                        LogUtils.warn2(TAG, "onGetVideoInfoFailed, retString=" + payJson.toJSONString());
                        final Bundle bundle = new Bundle();
                        bundle.putSerializable("pay-info", payJson);
                        mPlayErrorListener.onError(error.getErrorCode(), error.getCodeMsg(), bundle, true);
                    } else {
                        mPlayErrorListener.onError(error.getErrorCode(), error.getCodeMsg(), null, true);
                    }
                }
                // The raw UPS text, which may be empty, is also forwarded as info 8005.
                if (mInfoListener != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("ups-raw", upsRawData);
                    mInfoListener.onInfo(8005, "", bundle);
                }
            }

            @Override
            public void onGetVideoInfoSuccess(SdkVideoInfo videoUrlInfo) {
                LogUtils.debug2(TAG, "onGetVideoInfoSuccess, videoUrlInfo=" + videoUrlInfo);
                if (mUpsListener != null) {
                    mUpsListener.onUpsFinished(true, videoUrlInfo);
                }

                // A null parse result leaves the previous mDefinitionInfo in place.
                DefinitionInfo info = DefinitionUtils.parseUpsInfo(videoUrlInfo);
                LogUtils.warn2(TAG, "onGetVideoInfoSuccess, updateQualityList, info=" + info);
                if (mEventBus != null && info != null) {
                    mDefinitionInfo = info;
                    PlayerEvent playerEvent = new PlayerEvent("beebus://playerinfo/get_definition_info");
                    playerEvent.payload = mDefinitionInfo;
                    mEventBus.postEvent(playerEvent);
                }
                if (mReportEvent != null) {
                    mReportEvent.xMaasInfo = videoUrlInfo.xMassStatInfo;
                }
            }

            @Override
            public void onInfo(int what, int arg1, int arg2, Object obj) {
                LogUtils.debug2(TAG, "PlayerEventListener.onInfo"
                        + ", what=" + what
                        + ", arg1=" + arg1
                        + ", arg2=" + arg2
                        + ", obj=" + obj);

                // Only the codes handled below are forwarded or recorded; any other code is just
                // logged.
                if (what == 8002) {
                    // obj 为字符串参数
                    if (obj != null && obj instanceof String) {
                        String method = (String) obj;
                        // Non-string or empty payloads are dropped.
                        if (TextUtils.isEmpty(method)) {
                            return;
                        }
                        if (mInfoListener != null) {
                            mInfoListener.onInfo(8002, method, null);
                        }
                    }
                } else if (what == 3200) {
                    // Reported as a completion with a null bundle, and only when looping, because
                    // a non-looping completion arrives through onCompletion.
                    if (mIsLooping && mCompletionListener != null) {
                        mCompletionListener.onCompletion(null);
                    }
                } else if (what == 2012) {
                    // Forwarded as 8004 with the JSON text and the pts taken from arg1.
                    if (obj != null && obj instanceof String) {
                        String json = (String) obj;
                        if (mInfoListener != null) {
                            Bundle bundle = new Bundle();
                            bundle.putInt("pts", arg1);
                            mInfoListener.onInfo(8004, json, bundle);
                        }
                    }
                } else if (what == 3301) {
                    // 解码器名称
                    String codecName = "h264";
                    // Normalises the decoder name by prefix: hevc_x becomes hevc, anthevc_x
                    // becomes anthevc, h264_x becomes h264 and avc_x becomes avc. Unknown names
                    // pass through unchanged, and a missing or empty name becomes h264. In the
                    // report, anthevc counts as the hevc codec while decoder_name keeps anthevc.
                    if (obj != null && obj instanceof String) {
                        codecName = (String) obj;
                        if (!TextUtils.isEmpty(codecName)) {
                            if (codecName.startsWith("hevc")) {
                                codecName = "hevc";
                            } else if (codecName.startsWith(HEVC_DECODE_CORE_AHEVC)) {
                                codecName = HEVC_DECODE_CORE_AHEVC;
                            } else if (codecName.startsWith("h264")) {
                                codecName = "h264";
                            } else if (codecName.startsWith("avc")) {
                                codecName = "avc";
                            }
                        }
                    }
                    if (TextUtils.isEmpty(codecName)) {
                        codecName = "h264";
                    }
                    if (mReportEvent != null) {
                        mReportEvent.videoCodec = codecName;
                        if (HEVC_DECODE_CORE_AHEVC.equals(codecName)) {
                            mReportEvent.videoCodec = "hevc";
                        }
                        mReportEvent.decoder_name = codecName;
                        // For this code, arg1 carries the average decode cost.
                        mReportEvent.avgDecodeCost = arg1;
                    }

                } else if (what == 3302) {
                    if (mReportEvent != null) {
                        mReportEvent.avgRenderFps = arg1;
                    }
                } else if (what == 2304) {
                    LogUtils.debug2(TAG, "PlayerEventListener.onInfo"
                            + ", MEDIA_INFO_NETWORK_HTTP_INFO"
                            + ", arg1=" + arg1
                            + ", arg2=" + arg2
                            + ", obj=" + obj);
                    // arg1 is the HTTP code and obj is the CDN IP string.
                    if (mReportEvent != null) {
                        mReportEvent.lastHttpCode = String.valueOf(arg1);
                        mReportEvent.lastCdnIp = (String) obj;
                    }
                } else if (what == 2305) {
                    LogUtils.debug2(TAG, "PlayerEventListener.onInfo"
                            + ", MEDIA_INFO_NETWORK_CONNECT_TIME"
                            + ", arg1=" + arg1
                            + ", arg2=" + arg2
                            + ", obj=" + obj);
                    if (mReportEvent != null) {
                        mReportEvent.lastConnectTime = String.valueOf(arg1);
                        mReportEvent.lastFirstPkgTime = String.valueOf(arg2);
                    }
                }
            }

            @Override
            public void onQualityChangeSuccess() {
                LogUtils.error2(TAG, "switchDataSource, onQualityChangeSuccess");
                // Switches not started through the event-bus listener are ignored. After a
                // successful switch the stored voice status is applied again.
                if (mIsSwitchingDataSource) {
                    mIsSwitchingDataSource = false;
                    PlayerEvent playerEvent;
                    if (mSilentSwitchingDataSource) {
                        playerEvent = new PlayerEvent("beebus://ui/switch_definition_silent_finished");
                    } else {
                        playerEvent = new PlayerEvent("beebus://ui/switch_definition_finished");
                    }
                    playerEvent.payload = mSwitchingDefinition;
                    mEventBus.postEvent(playerEvent);
                    if (mPlayer != null){
                        mPlayer.enableVoice(voiceStatus);
                    }
                }
            }

            @Override
            public void onQualitySmoothChangeFail() {
                LogUtils.error2(TAG, "switchDataSource, onQualitySmoothChangeFail");
                if (mIsSwitchingDataSource) {
                    mIsSwitchingDataSource = false;
                    PlayerEvent playerEvent;
                    if (mSilentSwitchingDataSource) {
                        playerEvent = new PlayerEvent("beebus://ui/switch_definition_silent_failed");
                    } else {
                        playerEvent = new PlayerEvent("beebus://ui/switch_definition_failed");
                    }
                    playerEvent.payload = mSwitchingDefinition;
                    mEventBus.postEvent(playerEvent);
                }
            }
        });

        // CPU usage goes to both the statistics listener and the bus. The info codes only update
        // the report.
        mPlayer.setPlayStatisticListener(new DefaultStatisticListener() {
            @Override
            public void onCpuUsage(int cpuAvgUsage) {
                LogUtils.debug2(TAG, "onCpuUsage, cpuAvgUsage=" + cpuAvgUsage);
                if (mStatisticsListener != null) {
                    mStatisticsListener.onCpuUsage(cpuAvgUsage);
                }
                if (mEventBus != null) {
                    PlayerEvent playerEvent = new PlayerEvent("beebus://playerinfo/player_statistics");
                    Map<String, Object> statisticsMap = new HashMap<>();
                    statisticsMap.put("cpu-usage", cpuAvgUsage);
                    playerEvent.payload = statisticsMap;
                    mEventBus.postEvent(playerEvent);
                }
            }

            @Override
            public void onInfo(int type, int avgSpeed, int value, Object obj, long newRankId) {
                switch (type) {
                    case 2300: // download speed
                        if (mReportEvent != null) {
                            mReportEvent.avgDownloadSpeed = avgSpeed;
                        }
                        break;
                    // For this code, the avgSpeed argument carries the byte count.
                    case 60001: // downloaded bytes
                        if (mReportEvent != null) {
                            mReportEvent.downloadedBytes = avgSpeed;
                        }
                        break;
                    default:
                        break;
                }
            }
        });

        // Runs before playback begins. It publishes pay and trial info, records the selected
        // stream's size and reports it. It then either proceeds, or parks the chain for
        // proceedPendingStart when the pending-start listener declines.
        mPlayer.addPendingStartInterceptor(new Interceptor<Void>() {
            @Override
            public void intercept(final Chain<Void> chain) {
                LogUtils.warn2(TAG, "PendingStart-interceptor, intercept");

                if ((mPlayer != null) && (mPlayer.getVideoInfo() != null)) {
                    SdkVideoInfo videoInfo = mPlayer.getVideoInfo();

                    readTryInfoOrPayInfo(mPlayer.getVideoInfo().getUpsRawData());

                    final BitStream currentBitStream = videoInfo.getCurrentBitStream();
                    LogUtils.error2(TAG, "onGetVideoInfoSuccess, currentBitStream=" + currentBitStream);
                    if (currentBitStream != null) {
                        mVideoInfo.setVideoSize(currentBitStream.getSize());
                    }
                }

                if (mVideoFileSizeChangedListener != null) {
                    // Called even when no stream size was found, passing whatever size the request
                    // already held.
                    mVideoFileSizeChangedListener.onVideoFileSizeChanged(mVideoInfo.getVideoSize());
                }

                if (mPendingStartListener != null) {
                    if (!mPendingStartListener.shouldContinuePlay()) {
                        LogUtils.warn2(TAG, "PendingStart-interceptor, do not call proceed!");
                        // Only the latest parked chain is kept, and proceedPendingStart must be
                        // called for playback to continue.
                        mStartChain = chain;
                    } else {
                        LogUtils.warn2(TAG, "PendingStart-interceptor, call proceed!");
                        chain.proceed();
                    }
                } else {
                    LogUtils.warn2(TAG, "PendingStart-interceptor, call proceed!");
                    chain.proceed();
                }
            }
        });
    }


    /**
     * Alpha 0 makes the container clear; otherwise it is opaque black.
     */
    public void setBackgroundTransparent(boolean isTransparent) {
        if (viewContainer == null) {
            return;
        }
        if (isTransparent) {
            viewContainer.setBackgroundColor(Color.argb(0, 0, 0, 0));
        } else {
            viewContainer.setBackgroundColor(Color.argb(255, 0, 0, 0));
        }
    }

    public void setUserRegion(float left, float top, float right, float bottom) {
        viewContainer.setUserRegion(new RectF(left, top, right, bottom));
    }

    /**
     * Posted to the main thread, so callers may use any thread.
     */
    public void setFullScreen(final boolean fullscreen){
        RunnableUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                viewContainer.setFullScreen(fullscreen);
            }
        });
    }

    /**
     * Must be called before setVideoParams and setConfigParams for definition and hardware-decode
     * events to be posted. It registers a listener for the two switch events, which always
     * consumes them. It also subscribes to frame-capture requests on a background thread.
     */
    public void setEventBus(BeeEventBus eventBus) {
        mEventBus = eventBus;
        List<String> eventList = new ArrayList<String>();
        eventList.add("beebus://ui/switch_definition");
        eventList.add("beebus://ui/switch_definition_silent");
        mEventBus.addListener(eventList, new BeeEventBus.IEventListener() {
            @Override
            public boolean consumeEvent(PlayerEvent event) {
                if (("beebus://ui/switch_definition".equals(event.type))
                        || ("beebus://ui/switch_definition_silent".equals(event.type))) {
                    if (mPlayer == null) {
                        LogUtils.error2(TAG, "TYPE_CONTROLS_SWITCH_DEFINITION, mPlayer is null, return!");
                        return true;
                    }
                    LogUtils.error2(TAG, "TYPE_CONTROLS_SWITCH_DEFINITION, updateQualityList, switchDataSource");

                    Definition definition = (Definition) event.payload;
                    mIsSwitchingDataSource = true;
                    // The silent variant only changes which finished or failed event names are
                    // posted afterwards.
                    mSilentSwitchingDataSource = "beebus://ui/switch_definition_silent".equals(event.type);
                    mSwitchingDefinition = definition;

                    LogUtils.error2(TAG, "TYPE_CONTROLS_SWITCH_DEFINITION, updateQualityList, switchDataSource"
                            + ", definition=" + definition);
                    // A definition with a bitstream switches as vid type 1. Otherwise a non-empty
                    // URL switches as direct type 2, carrying the program id when one is given.
                    SdkVideoInfo videoInfo = mPlayer.getVideoInfo();
                    if ((videoInfo != null) && definition != null) {
                        if (definition.bitStream != null) {
                            // 1: vid
                            videoInfo.setPlayVideoType(1);
                            videoInfo.setCurrentBitStream(definition.bitStream);
                            mPlayer.switchDataSource();
                        } else if (!TextUtils.isEmpty(definition.url)) {
                            videoInfo.setDirectUrl(definition.url);
                            // 2: direct url
                            videoInfo.setPlayVideoType(2);

                            if (!TextUtils.isEmpty(definition.programId)) {
                                videoInfo.setProgramId(definition.programId);
                            }

                            LogUtils.error2(TAG, "TYPE_CONTROLS_SWITCH_DEFINITION, updateQualityList, call switchDataSource");
                            mPlayer.switchDataSource();
                        }
                    }
                }
                return true;
            }
        });
        EventBusManager.getInstance().register(mEventBusSubscriber, ThreadMode.BACKGROUND, "beebus://consec/capture_one_frame");
    }

    /**
     * Runs on the event bus background thread. It grabs the texture view bitmap, scales it so the
     * longer side becomes 600 px, and posts it with the current position as the ack event. Any
     * throwable is logged.
     */
    private void handleCapture(String event) {
        LogUtils.debug2(TAG, "consumeEvent, event=" + event);
        try {
            TextureView mSurface = viewContainer.getTextureView();
            if (mSurface != null) {
                Bitmap bitmap = mSurface.getBitmap();
                if (bitmap != null) {
                    int width = bitmap.getWidth();
                    int height = bitmap.getHeight();
                    Bitmap resizeBitmap;
                    float scale ;
                    // scale so that the shorter side becomes at most 600px wide
                    if (width >= height){
                        scale = (float) 600 / width;
                    }else {
                        scale = (float) ((int) (width * 600f / height)) / width;
                    }
                    // Example: 1920x1080 gives scale 0.3125 and about 600x338. 1080x1920 gives
                    // int(337.5) = 337 and scale 337/1080, so about 337x600. Smaller frames are
                    // scaled up.
                    Matrix matrix = new Matrix();
                    matrix.postScale(scale, scale);
                    resizeBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
                    if (resizeBitmap != null) {
                        Map<String, Object> data = new HashMap<String, Object>();
                        data.put("bitmap", resizeBitmap);
                        if (mPlayer != null) {
                            data.put("pts", mPlayer.getCurrentPosition());
                        }
                        EventBusManager.getInstance().post(data, "beebus://consec/capture_one_frame_ack");
                    }
                    // createBitmap may return the source itself, so the source is recycled only
                    // when a different bitmap came back.
                    if (!bitmap.equals(resizeBitmap)) {
                        if (!bitmap.isRecycled()) {
                            bitmap.recycle();
                        }
                    }
                } else {
                    LogUtils.error2(TAG, "consumeEvent, bitmap is null!");
                }
            }
        } catch (Throwable e) {
            LogUtils.error3(TAG, e);
        }
    }

    public void setPlaySpeed(float rate) {

        if(mPlayer != null) {
            mPlayer.setPlaySpeed(rate);
        }

    }

    public void start() {
        start(0);
    }

    /**
     * Needs setConfigParams first; without a player nothing happens. The position is narrowed to
     * int. The texture view is created on the main thread while playVideo runs right away, so the
     * surface may arrive after playback has been requested.
     */
    public void start(long msec) {
        String vid;
        if (mPlayer != null) {
            LogUtils.debug2(TAG, "start from " + msec + "  ms");
            mVideoInfo.setPoint((int) msec);
            RunnableUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    viewContainer.setUsingExternalSurface(isUsingExternalSurface);
                    viewContainer.createTextureView(YoukuVideoPlayView.this);

                }
            });

            vid = mVideoInfo.getVid();
            // rtmp, absolute paths and file URLs never use local storage; other vids use it only
            // when looping. forceEnableLocalStorage then turns it on regardless.
            if(!TextUtils.isEmpty(vid)){
                if(vid.startsWith("rtmp") ||vid.startsWith("/") ||  vid.startsWith("file://")){
                    mPlayer.setEnableLocalStorage(false);
                }else {
                    if (mIsLooping) {
                        mPlayer.setEnableLocalStorage(true);
                    }else{
                        mPlayer.setEnableLocalStorage(false);
                    }
                }
            }

            if (mEnableLocalStorage) {
                mPlayer.setEnableLocalStorage(true);
            }

            // Only a non-empty config changes the HEVC core.
            final String decodeCore = ConfigUtils.getConfig("decode_core_name");
            if (!TextUtils.isEmpty(decodeCore)) {
                if (HEVC_DECODE_CORE_AHEVC.equals(decodeCore)) {
                    mPlayer.setHevcDecodeCore(HEVC_DECODE_CORE_AHEVC);
                } else {
                    mPlayer.setHevcDecodeCore(HEVC_DECODE_CORE_FFMPEG);
                }
            }
            // Claims a hardware decoder slot keyed by this view's hash code. When no slot is free,
            // this play falls back to software.
            if (!HWDecUtils.openOneHWDecoder(hashCode())) {
                LogUtils.debug2(TAG, "setConfigParams, openOneHWDecoder return false");
                mPlayer.getPlayerConfig().setUseHardwareDecode(false);
                mIsHWDecode = false;
            }
            mRealStartReceivedTimes = 0;
            mPlayer.playVideo(mVideoInfo);

            // Re-applies a surface that arrived before the player existed or came from a previous
            // play. setPlayerSurface ignores the size arguments.
            if(mPlayerSurface != null) {
                LogUtils.error2(TAG, "[SurfaceTexture]call setPlayerSurface in start");
                setPlayerSurface(mPlayerSurface, 200, 200);
            }

        }
    }

    public void setVideoRendCutMode(int mode, float width, float height) {
        if (mPlayer != null) {
            LogUtils.debug2(TAG, "[YoukuContainerView]setVideoRendCutMode, mode="+mode);
            mPlayer.setVideoRendCutMode(mode, width, height);
        }
    }

    /**
     * Container callback. The surface is stored first, then handed to the player on the urgent
     * executor together with the codec wrapper and the OMX flag. A null surface or a missing
     * player means it is only stored.
     */
    @Override
    public void setPlayerSurface(final Surface surface, int width, int height) {
        LogUtils.debug2(TAG, "setPlayerSurface, surface=" + surface);
        mPlayerSurface = surface;
        if ((mPlayer != null)) {
            runOnWorkThread(new Runnable() {
                @Override
                public void run() {
                    if ((mPlayer != null) && (surface != null)) {
                        mPlayer.setPlayerSurface(surface, mCodecObj, mUseOmxRender);
                        if (mIsHWDecode && mReportEvent != null) {
                            mReportEvent.recordSetSurface();
                        }
                    }
                }
            });
        } else {
            LogUtils.error2(TAG, "setPlayerSurface, invalid param or mPlayer");
        }
        LogUtils.debug2(TAG, "setPlayerSurface done, surface=" + surface);
    }

    public void setPlayerSurface(final Surface surface) {
        setPlayerSurface(surface, 0, 0);
    }

    /**
     * Returns the raw texture bitmap, or null if no texture view exists yet.
     */
    public Bitmap getSnapshot() {
        if (viewContainer == null || viewContainer.getTextureView() == null)
            return null;
        return viewContainer.getTextureView().getBitmap();
    }

    /**
     * Composites the video frame into the container's drawing cache, which has a black background.
     * When the frame is at least as large as the container on both axes, its centre is cropped.
     * Otherwise it is drawn unscaled and centred.
     */
    public Bitmap takeSnapshot() {
        Bitmap resultBitmap = null;
        LogUtils.error2(TAG, "takeSnapshot");

        final long beginTime = System.currentTimeMillis();
        if (viewContainer == null || viewContainer.getTextureView() == null) {
            LogUtils.error2(TAG, "takeSnapshot finished, takes " + (System.currentTimeMillis() - beginTime) + " ms");
            return resultBitmap;
        }

        Bitmap texBitmap = viewContainer.getTextureView().getBitmap();
        if (texBitmap == null)
            return resultBitmap;

        final int texW = texBitmap.getWidth();
        final int texH = texBitmap.getHeight();

        DrawingCacheUtils.setDrawingCacheEnabled(viewContainer, true);
        DrawingCacheUtils.setDrawingCacheBackgroundColor(viewContainer, Color.BLACK);
        resultBitmap = DrawingCacheUtils.getDrawingCache(viewContainer);
        if (resultBitmap == null)
            return resultBitmap;

        final int contW = resultBitmap.getWidth();
        final int contH = resultBitmap.getHeight();
        LogUtils.error2(TAG, "takeSnapshot, texDim=" + texW + "x" + texH);
        LogUtils.error2(TAG, "takeSnapshot, contDim=" + contW + "x" + contH);
        // draw
        final Canvas canvas = new Canvas(resultBitmap);
        final Rect dstRc = new Rect();
        dstRc.top = 0;
        dstRc.left = 0;
        dstRc.right = resultBitmap.getWidth();
        dstRc.bottom = resultBitmap.getHeight();

        // Example: a 1920x1080 frame in a 1080x608 container is cropped from left 420, top 236. A
        // 720x404 frame in the same container is drawn at left 180, top 102. If only one axis is
        // larger, that offset is negative and the overflow is clipped.
        if (texW >= contW && texH >= contH) {
            final Rect srcRc = new Rect();
            srcRc.left = (texW - contW) / 2;
            srcRc.right = srcRc.left + contW;

            srcRc.top = (texH - contH) / 2;
            srcRc.bottom = srcRc.top + contH;

            canvas.drawBitmap(texBitmap, srcRc, dstRc, null);
        } else { // tex_dim <= cont_dim
            dstRc.left = (contW - texW) / 2;
            dstRc.right = dstRc.left + texW;

            dstRc.top = (contH - texH) / 2;
            dstRc.bottom = dstRc.top + texH;

            canvas.drawBitmap(texBitmap, null, dstRc, null);
        }
        final long finishTime = System.currentTimeMillis();
        LogUtils.error2(TAG, "takeSnapshot finished, takes " + (finishTime - beginTime) + " ms");
        return resultBitmap;
    }

    /**
     * Records when the pause happened so resume can add the paused time.
     */
    public void pause() {
        if (mPlayer != null) {
            LogUtils.debug2(TAG, "pause");
            mPlayer.pause();
            mPausedSystemTime = System.currentTimeMillis();
        }
    }

    public void resume() {
        if (mPlayer != null) {
            LogUtils.debug2(TAG, "resume");
            mPlayer.start();

            // Example: paused at 10,000 ms and resumed at 13,500 ms adds 3,500 ms. Pauses are
            // summed until the first real start uses up the total.
            if (mPausedSystemTime > 0) {
                mPausedDuration += (System.currentTimeMillis() - mPausedSystemTime);
                mPausedSystemTime = 0;
            }
            LogUtils.debug2(TAG, "resume done");
        }
    }

    /**
     * Resets the first-play and pause accounting so the next start reports fresh values. It
     * releases this view's hardware decoder slot even when no player exists.
     */
    public void stop() {
        if (mPlayer != null) {
            LogUtils.debug2(TAG, "stop, this=" + this);
            mPlayer.stop();

            mFirstPlay = true;
            mPausedSystemTime = 0;
            mPausedDuration = 0;
            LogUtils.debug2(TAG, "stop finished, this=" + this);
        }

        if (HWDecUtils.isHWDecoderOpened()) {
            HWDecUtils.closeOneHWDecoder(hashCode());
        }

    }

    public void setVolume(float volume) {
        if (mPlayer != null) {
            mPlayer.setVolume(volume);
        }
    }

    public float getVolume() {
        if (mPlayer != null) {
            return mPlayer.getVolume();
        }
        return -1;
    }

    /**
     * Releases and destroys the player, then releases the container and the decoder slot. The
     * capture subscriber is unregistered whether or not a player existed.
     */
    public void release() {
        if (mPlayer != null) {
            LogUtils.debug2(TAG, "release, this=" + this);
            mPlayer.release();
            mPlayer.destroy();
            if (viewContainer != null) {
                viewContainer.release();
            }

            if (HWDecUtils.isHWDecoderOpened()) {
                HWDecUtils.closeOneHWDecoder(hashCode());
            }

            LogUtils.debug2(TAG, "release finished, this=" + this);
        }
        EventBusManager.getInstance().unregister(mEventBusSubscriber);
    }

    /**
     * Wraps the given URL JSON under a urls key, parses it with no requested quality, and posts
     * the list only when it has more than one entry. The parsed list is posted but not stored in
     * mDefinitionInfo, and parse errors are logged.
     */
    public void updateQualityList(String urlJson) {
        LogUtils.debug2(TAG, "updateQualityList, urlJson=" + urlJson);
        LogUtils.debug2(TAG, "updateQualityList, mDefinitionInfo=" + mDefinitionInfo);
        int currentDefinition = -1;
        if (mDefinitionInfo != null && mDefinitionInfo.getRealDefinition() != null) {
            currentDefinition = mDefinitionInfo.getRealDefinition().quality;
        }
        LogUtils.debug2(TAG, "updateQualityList, currentDefinition=" + currentDefinition);

        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("urls", urlJson);
            String tempString = jsonObject.toString();
            LogUtils.error2(TAG, "updateQualityList, After converted, urlJson=" + tempString);

            DefinitionInfo info = DefinitionUtils.parseUserInfo(tempString, -1);
            LogUtils.debug2(TAG, "updateQualityList, After parse, definitionInfo=" + info);
            if (mEventBus != null && info != null) {
                LogUtils.error2(TAG, "updateQualityList, post message, definitionInfo=" + info);
                if (info.getDefinitionList() != null && info.getDefinitionList().size() > 1) {
                    PlayerEvent playerEvent = new PlayerEvent("beebus://playerinfo/get_definition_info");
                    playerEvent.payload = info;
                    mEventBus.postEvent(playerEvent);
                }
            }
        } catch (Exception e) {
            LogUtils.error2(TAG, "updateQualityList, e=" + e);
        }
    }

    /**
     * Called after a held start proceeds, and may also be called directly.
     */
    public void postBufferingStart () {
        LogUtils.warn2(TAG, "postBufferingStart, send MEDIA_INFO_BUFFERING_START");
        if (mInfoListener != null) {
            mInfoListener.onInfo(701, "", null);
        }
    }

    public boolean isPlaying() {
        if (mPlayer != null) {
            return mPlayer.isPlaying();
        }
        return false;
    }

    /**
     * The flag is set after the call. The next onSeekComplete or position update reports
     * completion.
     */
    public void seekTo(long msec) {
        if (mPlayer != null) {
            LogUtils.debug2(TAG, "seekTo " + msec + " ms");
            mPlayer.seekTo((int) msec);
            mIsSeeking = true;
        }
    }

    public void updateFitMode(final String mode) {
        LogUtils.debug2(TAG, "updateFitMode, mode=" + mode);
        RunnableUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                viewContainer.updateFitMode(mode);
            }
        });
    }

    /**
     * Remembers the state in voiceStatus so a definition switch restores it. With no player, the
     * call only logs an error.
     */
    public void setMute(boolean isMute) {
        if (mPlayer != null) {
            LogUtils.debug2(TAG, "setMute, isMute=" + isMute);
            if (isMute) {
                voiceStatus = 0;
                mPlayer.enableVoice(0);
            } else {
                voiceStatus = 1;
                mPlayer.enableVoice(1);
            }
        } else {
            LogUtils.error2(TAG, "setMute, isMute=" + isMute + ", player is null!");
        }
    }

    public void setVideoRotation(int rotation) {
        if (mPlayer != null) {
            LogUtils.debug2(TAG, "setVideoRotation, rot=" + rotation);
            mPlayer.setVideoOrientation(rotation);
        }
    }

    /**
     * One-way: nothing here clears it, so every later start enables local storage.
     */
    public void forceEnableLocalStorage() {
        mEnableLocalStorage = true;
    }

    /**
     * Takes effect at the next setConfigParams, start and completion.
     */
    public void setLooping(boolean isLooping) {
        LogUtils.debug2(TAG, "setLooping, isLooping=" + isLooping);
        mIsLooping = isLooping;
    }

    public DefinitionInfo getDefinitionInfo() {
        return mDefinitionInfo;
    }

    public void changeVideoSize(int width, int height) {

        if (mPlayer != null) {
            mPlayer.changeVideoSize(width, height);
        }
    }

    // ---------------------------------------------------------
    // public get methods
    //
    public long getCurrentPosition() {
        if (mPlayer != null) {
            return mPlayer.getCurrentPosition();
        }
        return 0;
    }

    // ms
    public long getDuration() {
        if (mPlayer != null) {
            return mPlayer.getDuration();
        }
        return 0;
    }

    public double getAvgVideoBps() {
        if (mPlayer != null) {
            return mPlayer.getAvgVideoBitrate();
        }
        return -1;
    }

    public double getVideoFps() {
        if (mPlayer != null) {
            return mPlayer.getVideoFrameRate();
        }
        return -1;
    }

    /**
     * Reads the static token fields at call time, so it returns the values from the latest
     * setVideoParams. Unknown keys and empty tokens give an empty string.
     */
    public static Callable<String> getUserInfoCallable() {
        return new Callable<String>() {
            @Override
            public String call(String key) {
                return getTokenByKey(key);
            }

            private String getTokenByKey(String key) {
                switch (key) {
                    case "ptoken":
                        return !TextUtils.isEmpty(mPToken) ? mPToken : "";
                    case "stoken":
                        return !TextUtils.isEmpty(mSToken) ? mSToken : "";
                    default:
                        return "";
                }
            }
        };
    }

    // ---------------------------------------------------------
    // public set methods
    //
    public void setOnErrorListener(OnPlayErrorListener listener) {
        mPlayErrorListener = listener;
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        mPreparedListener = listener;
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        mCompletionListener = listener;
    }

    public void setOnSeekCompleteListener(OnSeekCompleteListener listener) {
        mSeedCompleteListener = listener;
    }

    public void setOnInfoListener(OnInfoListener listener) {
        mInfoListener = listener;
    }

    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
        mVideoSizeChangedListener = listener;
    }

    public void setUpsListener(OnUpsInfoListener onUpsListener) {
        this.mUpsListener = onUpsListener;
    }

    public void setOnVideoFileSizeChangedListener(OnVideoFileSizeChangedListener mVideoFileSizeChangedListener) {
        this.mVideoFileSizeChangedListener = mVideoFileSizeChangedListener;
    }

    public void setOnPendingStartListener(OnPendingStartListener listener) {
        mPendingStartListener = listener;
    }

    public void setOnProgressUpateListener(OnProgressUpdateListener listener) {
        mProgressUpdateListener = listener;
    }

    public void setOnStatisticsListener (OnStatisticsListener listener) {
        mStatisticsListener = listener;
    }

    // ---------------------------------------------------------
    // internal methods
    //
    public void setUsingExternalSurface(boolean enable) {
        // Applied to the container at the next start, not immediately.
        this.isUsingExternalSurface = enable;
    }

    /**
     * Collects pay, trial and vip_pay_info from the raw UPS data and sends them, with the raw
     * text, as info 8005. Nothing is sent for empty input, a missing data object or no info
     * listener. Parse errors are logged.
     */
    private void readTryInfoOrPayInfo(String upsRawData) {
        if (TextUtils.isEmpty(upsRawData)) {
            return;
        }
        try {
            JSONObject json = JSON.parseObject(upsRawData);
            JSONObject data = json.getJSONObject("data");
            if (data != null) {
                JSONObject newJson = new JSONObject();

                JSONObject payJson = data.getJSONObject("pay");
                if (payJson != null) {
                    newJson.put("pay", payJson);
                }
                JSONObject tryJson = data.getJSONObject("trial");
                if (tryJson != null) {
                    newJson.put("trial", tryJson);
                }
                JSONObject vipPayInfoJson = data.getJSONObject("vip_pay_info");
                if (vipPayInfoJson != null) {
                    newJson.put("vip_pay_info", vipPayInfoJson);
                }
                if (mInfoListener != null) {
                    LogUtils.warn2(TAG, "PendingStart-interceptor, retString=" + newJson.toJSONString());
                    final Bundle bundle = new Bundle();
                    bundle.putSerializable("pay-info", newJson);
                    bundle.putString("ups-raw", upsRawData);
                    mInfoListener.onInfo(8005, "", bundle);
                }
            }
        } catch (Exception e) {
            LogUtils.error3(TAG, e);
        }
    }

    /**
     * Inflates with this view as the parent, so the container is found beneath it.
     */
    private void initViews(Context context) {
        LogUtils.debug2(TAG, "initViews");
        mContext = context;

        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.layout_youku_player_view, this);
        viewContainer = (YoukuContainerView) view.findViewById(R.id.fl_container);
    }

    /**
     * Falls back to an empty string on any lookup failure.
     */
    public static String getVersionName() {
        String packageName;
        String versionName = "";
        try {
            Application application = LauncherApplicationAgent.getInstance().getApplicationContext();
            packageName = application.getPackageName();
            PackageInfo p = application.getPackageManager().getPackageInfo(packageName, 0);
            versionName = p.versionName;
        } catch (Exception e) {
            e.printStackTrace();
            versionName = "";
        }
        return versionName;
    }

    // ---------------------------------------------------------
    // protected methods
    //
    protected void runOnWorkThread(Runnable run) {
        // Looks up the task schedule service on each call and runs the task on its urgent
        // executor.
        TaskScheduleService taskScheduleService = (TaskScheduleService) LauncherApplicationAgent.getInstance()
                .getMicroApplicationContext().findServiceByInterface(TaskScheduleService.class.getName());
        taskScheduleService.acquireExecutor(TaskScheduleService.ScheduleType.URGENT).execute(run);
    }

    // ---------------------------------------------------------
    // private methods
    //

    // 播放器清晰度 -> UPS 请求清晰度
    private int mapDefinition(int definition) {
        // Example: player definition 0 maps to 3, 4 maps to 0, and any unlisted value, including 2
        // and -1, maps to 2.
        switch (definition) {
            case 0:
                return 3;
            case 1:
                return 5;
            case 3:
                return 1;
            case 4:
                return 0;
            case 5:
                return 4;
            default:
                return 2;
        }
    }

    // 播放器清晰度 -> 轮播业务清晰度
    private String mapDefinitionToTab3(int definition) {
        // 1 and 2 map to 360P, 3 maps to 540P, and everything else maps to 720P.
        switch (definition) {
            case 1:
            case 2:
                return "360P";
            case 3:
                return "540P";
            default:
                return "720P";
        }
    }

    // ---------------------------------------------------------
    // public interfaces
    //

    // 状态变化事件的回调

    public interface OnPlayErrorListener {

        /**
         * isRetry is true for UPS request failures and false for playback errors. errorCode holds
         * the UPS code message, or the playback extra code as a decimal string.
         */
        void onError(int what, String errorCode, Bundle bundle, boolean isRetry);
    }

    public interface OnPreparedListener {

        /**
         * The bundle holds duration, videoWidth and videoHeight. duration is the trial length when
         * one is set.
         */
        void onPrepared(Bundle bundle);
    }

    public interface OnCompletionListener {

        /**
         * The bundle holds isLooping when it comes from onCompletion, and is null when sent from
         * looping info 3200.
         */
        void onCompletion(Bundle bundle);
    }

    public interface OnBufferingUpdateListener {

        void onBufferingUpdate(int percent, Bundle bundle);
    }

    public interface OnSeekCompleteListener {

        /**
         * Called with null.
         */
        void onSeekComplete(Bundle bundle);
    }

    public interface OnInfoListener {

        /**
         * Codes sent here include 701, 702, 3, 8002, 8004 and 8005. This view does not use the
         * return value.
         */
        boolean onInfo(int what, String method, Bundle bundle);
    }

    public interface OnVideoSizeChangedListener {
        /**
         * Called on the player's callback thread, with extra set to null.
         */
        void onVideoSizeChanged(int width, int height, Bundle extra);
    }

    public interface OnUpsInfoListener {

        /**
         * videoUrlInfo is null on failure.
         */
        void onUpsFinished(boolean isSuccess, SdkVideoInfo videoUrlInfo);
    }

    public interface OnVideoFileSizeChangedListener {

        /**
         * The size comes from the selected bitstream, or is the request's existing size when no
         * bitstream is known.
         */
        void onVideoFileSizeChanged(long size);
    }

    public interface OnPendingStartListener {
        /**
         * Returning false parks the start until proceedPendingStart is called.
         */
        public boolean shouldContinuePlay();
    }

    public interface OnProgressUpdateListener{
        /**
         * Also called with 0, 0 once rendering starts.
         */
        public void onProgressUpdate(long currentPosition, long duration );
    }

    public interface OnStatisticsListener {
        /**
         * Receives the player's integer average, widened to float.
         */
        public void onCpuUsage(float cpuAvgUsage);
    }
}
