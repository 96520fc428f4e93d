/*
 * Embeds a native live-video player in a mini-program page as a "live-player" view and relays
 * messages between the page's script and a BeeVideoPlayerViewWrapper. getView creates the wrapper
 * through H5BeePlayerFactory, caches this view with MRLivePlayerHelper, applies any initial "data"
 * config and tells the page it can render. onReceivedRender rebuilds both configs from the render
 * JSON and pushes them to the player, and onReceivedMessage turns action strings into player
 * calls. Player events come back through onReceiveNativeEvent and handleState, which turn them
 * into nbcomponent.live-player.* messages for the page. The shared playerView field is null before
 * getView and after onDestroy, and the entry points that use it return early then.
 */
package com.alipay.mobile.beehive.video.h5;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.engine.api.EngineUtils;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeResponse;
import com.alibaba.ariver.integration.embedview.BaseEmbedView;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVConfigService;
import com.alibaba.ariver.kernel.common.utils.JSONUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.beehive.utils.LogUtils;
import com.alipay.mobile.beehive.video.base.BeeVideoPlayerBuilder;
import com.alipay.mobile.beehive.video.base.UIConfig;
import com.alipay.mobile.beehive.video.base.VideoConfig;
import com.alipay.mobile.beehive.video.h5.live.MRLivePlayerHelper;

import java.lang.ref.WeakReference;
import java.util.Map;

/**
 * Implements the wrapper's event listener because getView passes this object to the factory, so
 * player callbacks arrive in onReceiveNativeEvent.
 */
public class MRBeeLivePlayerView extends BaseEmbedView implements BeeVideoPlayerViewWrapper.IEventListener {

    /**
     * TAG is joined with the H5_2_NATIVE or NATIVE_2_H5 suffix so log lines show which direction a
     * message travelled.
     */
    private static final String TAG = "H5LivePlayerView";
    private static final String H5_2_NATIVE = "h2n"; // H5通知native
    private static final String NATIVE_2_H5 = "n2h"; // native通知H5

    /**
     * Set by getView and cleared by onDestroy; every method that drives the player checks it for
     * null first.
     */
    private BeeVideoPlayerViewWrapper playerView;
    private String viewId;
    /**
     * Key for creating and destroying the wrapper in the factory: it equals viewId, or viewId plus
     * "_" plus the "id" param when one is given, so viewId "v1" with id "s" gives "v1_s".
     */
    private String uniqueKey;
    /**
     * Both config objects are replaced, not edited, each time parseConfigJson runs, so callers
     * must read them again after a reparse.
     */
    private VideoConfig videoConfig;
    private UIConfig uiConfig;
    /**
     * True only when onWebViewPause paused a player that was playing, so onWebViewResume restarts
     * just that case.
     */
    private boolean mPausedBySystem = false;
    /**
     * While true, the next loading-end state is swallowed instead of sent; render, error, stop and
     * completion set it back to true.
     */
    private boolean mFirstPlay = true;
    /**
     * Kept weak so this view does not hold the page alive; getOutPageReference refreshes it.
     */
    private WeakReference<Page> mOutPageWeakReference;

    public MRBeeLivePlayerView() {
        RVLogger.e(TAG + H5_2_NATIVE, "H5BeeVideoPlayerView Constructed, hash=" + hashCode());
        // Sets up defaults with every built-in UI element off, matching what parseConfigJson
        // starts from, so the configs exist even if no render JSON ever arrives.
        BeeVideoPlayerBuilder builder = new BeeVideoPlayerBuilder();
        uiConfig = builder.setNeedBottomToolBar(false, false).setNeedCenterPlayBtn(false, false)
                .setNeedCloseBtn(false, 0,false).setNeedBufferingView(false).setToolbarStyle(false, false, false)
                .setNeedMobileNetHint(false).setNeedErrorHint(false).buildUIConfig();
        videoConfig = builder.setVideoId("").setBusinessId("NBVideoPlayerComponent")
                .setKeepScreenOn(true).setNeedThumbnail(false).buildVideoConfig();
    }

    /**
     * Replaces the weak reference whenever getOuterPage returns a page; when it returns null the
     * old reference is kept, so a page seen earlier can still be returned if not yet collected. On
     * a first call with no outer page it stores a reference to null and returns null.
     */
    private Page getOutPageReference() {
        if (mOutPageWeakReference == null) {
            mOutPageWeakReference = new WeakReference<>(getOuterPage());
        } else if (getOuterPage() != null) {
            mOutPageWeakReference = new WeakReference<>(getOuterPage());
        }
        return mOutPageWeakReference.get();
    }

    @Override
    public String getType() {
        return "live-player";
    }

    @Override
    public View getView(int width, int height, String viewId, String mType, Map<String, String> params) {
        RVLogger.d(TAG + H5_2_NATIVE, "getView, viewId=" + viewId + ", mType=" + mType
                + ", dimension=" + width + "x" + height + ", params=" + params);
        Page page = getOutPageReference();
        if (page == null) {
            return null;
        }
        Activity activity = page.getPageContext().getActivity();
        if (activity == null) {
            return null;
        }
        // Both keys start as viewId, and uniqueKey is widened below only when an "id" param is
        // present.
        this.uniqueKey = this.viewId = viewId;
        String contentUrl = "";
        if (params != null && params.containsKey("id")) {
            uniqueKey = viewId + "_" + params.get("id");
            // The "id" param serves both as the content URL given to the factory and as the key
            // suffix.
            contentUrl = params.get("id");
        }
        playerView = H5BeePlayerFactory.getInstance().createView(activity, uniqueKey, contentUrl, this);
        if (playerView == null) {
            return null;
        }
        playerView.setLive(true);
        // Cached by viewId, not by uniqueKey, so two views sharing a viewId overwrite each other
        // in the helper.
        MRLivePlayerHelper.saveCacheLiveView(viewId,this);
        if (params != null) {
            String jsonStr = params.get("data");
            // A missing, empty or malformed "data" string only skips the early config; parse
            // errors are logged and the view is still returned.
            if (!TextUtils.isEmpty(jsonStr)) {
                try {
                    JSONObject jsonObject = JSON.parseObject(jsonStr);
                    if (jsonObject != null) {
                        parseConfigJson(jsonObject);
                    }
                } catch (Exception e) {
                    RVLogger.e(TAG, e);
                }
            }
        }

        // Sent last, after the wrapper exists, so the page learns the element key it must use in
        // later messages.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("elementid", playerView.getKey());
        sendMsgToH5("nbcomponent.canrender", jsonObject);
        return playerView;
    }

    @Override
    public Bitmap getSnapshot() {
        return null;
    }

    @Override
    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    @Override
    public void onEmbedViewVisibilityChanged(int visibility) {
        RVLogger.d(TAG + H5_2_NATIVE, "onEmbedViewVisibilityChanged, viewId=" + getViewId()
                + ", mType=" + getType() + ", reason=" + visibility);
        if (playerView != null) {
            // Visibility is forwarded as-is; the wrapper decides how to react.
            playerView.visChanged(visibility);
        }
    }

    @Override
    public void onAttachedToWebView() {
    }

    @Override
    public void onDetachedToWebView() {
    }

    @Override
    public void onWebViewResume() {
        RVLogger.d(TAG + H5_2_NATIVE, "onWebViewResume");
        // A player the user paused stays paused on resume, because the flag is set only for a
        // system pause of a playing player.
        if (mPausedBySystem) {
            mPausedBySystem = false;
            if (playerView != null) {
                // Restarts with position 0, not the configured startPlayPos used by the "play"
                // action.
                playerView.startPlay(0);
            }
        }
    }

    @Override
    public void onWebViewPause() {
        RVLogger.d(TAG + H5_2_NATIVE, "onWebViewPause");
        // The isPlaying check keeps a player that was already stopped or paused from being marked
        // for auto-resume.
        if (playerView != null
                && playerView.isPlaying()) {
            playerView.pausePlay();
            mPausedBySystem = true;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        RVLogger.d(TAG + H5_2_NATIVE + "-ReleaseCall", "onEmbedViewDestory, key=" + uniqueKey);
        // Skips the factory release when getView never assigned a key; nulling playerView
        // afterwards turns all later bridge calls into no-ops.
        if (!TextUtils.isEmpty(uniqueKey)) {
            H5BeePlayerFactory.getInstance().destroyView(uniqueKey);
        }
        this.playerView = null;
        RVLogger.d(TAG + H5_2_NATIVE + "-ReleaseCall", "onEmbedViewDestory finished, key=" + uniqueKey);
    }

    @Override
    public void onReceivedMessage(String action, JSONObject jsonObject, BridgeCallback bridgeCallback) {
        RVLogger.d(TAG + H5_2_NATIVE, "onReceivedMessage, actionType=" + action + ", data=" + jsonObject);
        if (TextUtils.isEmpty(action) || playerView == null) {
            return;
        }
        try {
            int pos = -1;
            switch (action) {
                case "play":
                    pos = 0;
                    break;
                case "pause":
                    pos = 1;
                    break;
                case "mute":
                    pos = 2;
                    break;
                case "seek":
                    pos = 3;
                    break;
                case "stop":
                    pos = 4;
                    break;
                case "sendDanmu":
                    pos = 5;
                    break;
                case "playbackRate":
                    pos = 6;
                    break;
                case "requestFullScreen":
                    pos = 7;
                    break;
                case "exitFullScreen":
                    pos = 8;
                    break;
                case "resume":
                    pos = 9;
                    break;
                default:
                    break;
            }
            switch (pos) {
                case 0:
                    // Uses startPlayPos from the most recently parsed videoConfig.
                    playerView.startPlay(videoConfig.startPlayPos);
                    break;
                case 1:
                    playerView.pausePlay();
                    break;
                case 2:
                    // A mute message without "ison" leaves the mute state unchanged.
                    if (jsonObject != null && jsonObject.containsKey("ison")) {
                        boolean ison = jsonObject.getBooleanValue("ison");
                        playerView.setMute(ison);
                    }
                    break;
                case 3:
                    if (jsonObject != null && jsonObject.containsKey("time")) {
                        float time = jsonObject.getFloatValue("time");
                        // The page sends seconds and the player takes milliseconds: a time of 2.5
                        // becomes 2500.
                        playerView.seekTo((long) (time * 1000F));
                    }
                    break;
                case 4:
                    playerView.stopPlay();
                    break;
                case 6:
                    if (jsonObject != null && jsonObject.containsKey("rate")) {
                        float rate = jsonObject.getFloatValue("rate");
                        playerView.setPlayRate(rate);
                    }
                    break;
                case 7:
                    // Defaults to 90 when no direction is sent; a float direction is truncated, so
                    // 90.7 becomes 90.
                    int direction = 90;
                    if (jsonObject != null && jsonObject.containsKey("direction")) {
                        direction = (int) jsonObject.getFloatValue("direction");
                    }
                    playerView.enterFullScreen(direction);
                    break;
                case 8:
                    playerView.exitFullScreen();
                    break;
                case 9:
                    playerView.resumePlay();
                    break;
                default:
                    break;
            }
            notifySuccess(bridgeCallback);
        } catch (Exception e) {
            RVLogger.e(TAG, e);
        }
    }

    /**
     * JS发给Native的消息
     *
     * @param jsonObject
     */
    @Override
    public void onReceivedRender(JSONObject jsonObject, BridgeCallback bridgeCallback) {
        RVLogger.d(TAG + H5_2_NATIVE, "onReceivedRender, jsonObject=" + jsonObject);
        if (playerView == null) {
            RVLogger.e(TAG + H5_2_NATIVE, "onReceivedRender, playerView is null!");
            return;
        }
        Page page = getOutPageReference();
        String appId = page.getApp().getAppId();
        String version = page.getApp().getAppVersion();
        RVLogger.d("H5LivePlayerView", "onReceivedRender, appId=" + appId + ", appVersion=" + version);
        playerView.setAppId(appId, version);
        // 1、JSON解析
        parseConfigJson(jsonObject);

        // Autoplay defaults to false when the render JSON omits it.
        boolean autoPlay = JSONUtils.getBoolean(jsonObject, "autoplay", false);
        RVConfigService configService = RVProxy.get(RVConfigService.class);
        String enableMultiRender = configService.getConfig("mr_tiny_video_type", "");
        // Multi-render is turned on only when the remote config "mr_tiny_video_type" equals "3",
        // ignoring case; a missing value gives the default "" and so false.
        boolean needMultiRender = "3".equalsIgnoreCase(enableMultiRender);
        // Must follow parseConfigJson, because that call replaces videoConfig and uiConfig with
        // new objects.
        playerView.setPlayerConfig(videoConfig, uiConfig, autoPlay, needMultiRender);
        mFirstPlay = true;
        // When "direction" is absent, -100 is passed through unchanged.
        int direction = JSONUtils.getInt(jsonObject, "direction", -100);
        playerView.setFullScreenDirection(direction);
        notifySuccess(bridgeCallback);
    }

    /**
     * Native发给JS的消息
     * 消息类型：
     * 状态通知
     * 总时间、当前时间
     * 进入全屏，退出全屏
     */
    @Override
    public void onReceiveNativeEvent(H5Event event) {
        RVLogger.d("H5LivePlayerViewn2h", "onReceiveNativeEvent, event=" + event);
        if (playerView == null) {
            RVLogger.e(TAG, "onReceiveNativeEvent, playerView is null!");
            return;
        }
        JSONObject jsonObject = new JSONObject();
        JSONObject param = new JSONObject();
        param.put("element", playerView.getKey());
        switch (event.event) {
            case 0: // state info
                handleState(event);
                break;
            case -1: // EVENT_ERROR
                // The player's error code is copied as-is, and mFirstPlay is reset so the
                // loading-end that follows a retry is swallowed again.
                param.put("code", event.code);
                jsonObject.put("data", param);
                RVLogger.e("H5LivePlayerViewn2h", "onReceiveNativeEvent, EVENT_ERROR, json=" + jsonObject.toJSONString());
                mFirstPlay = true;
                sendMsgToH5("nbcomponent.live-player.onChangeState", jsonObject);
                break;
            case 1: // EVENT_TIME_UPDATE
                if (event.extra != null && event.extra instanceof H5Event.TimeStruct) {
                    H5Event.TimeStruct timeStruct = (H5Event.TimeStruct) event.extra;

                    // Times arrive in milliseconds and are sent as seconds: a curTime of 12345
                    // becomes 12.345.
                    param.put("currentTime", timeStruct.curTime / 1000f);
                    param.put("userPlayDuration", timeStruct.curPlayTime / 1000f);
                    param.put("videoDuration", timeStruct.duration / 1000f);
                    jsonObject.put("data", param);
                    RVLogger.d(TAG + NATIVE_2_H5, "onReceiveNativeEvent, EVENT_TIME_UPDATE, json=" + jsonObject.toJSONString());
                    sendMsgToH5("nbcomponent.live-player.onTimeUpdate", jsonObject);
                }
                break;
            case 2: // EVENT_SCREEN_CHANGED
                // The screen change is sent only when extra is a Boolean; the direction comes from
                // event.desc.
                if (event.extra != null && event.extra instanceof Boolean) {
                    param.put("fullScreen", (boolean) event.extra);
                    param.put("direction", event.desc);
                    jsonObject.put("data", param);
                    RVLogger.d(TAG + NATIVE_2_H5, "onReceiveNativeEvent, EVENT_SCREEN_CHANGED, json=" + jsonObject.toJSONString());
                    sendMsgToH5("nbcomponent.live-player.onFullScreenChange", jsonObject);
                }
                break;
            case 3: // EVENT_TOOLBAR_ACTION
                // The tag is always sent, but "value" is added only when extra is a Boolean.
                param.put("tag", event.desc);
                if (event.extra != null && event.extra instanceof Boolean) {
                    param.put("value", (boolean) event.extra);
                }
                jsonObject.put("data", param);
                RVLogger.w(TAG + NATIVE_2_H5, "onReceiveNativeEvent, EVENT_TOOLBAR_ACTION, json=" + jsonObject.toJSONString());
                sendMsgToH5("nbcomponent.live-player.onUserAction", jsonObject);
                break;
            case 4: // EVENT_CONTROLS_SHOWED
                if (event.extra != null && event.extra instanceof Boolean) {
                    param.put("isVisible", (boolean) event.extra);
                    jsonObject.put("data", param);
                    RVLogger.w(TAG + NATIVE_2_H5, "onReceiveNativeEvent, EVENT_CONTROLS_SHOWED, json=" + jsonObject.toJSONString());
                    sendMsgToH5("nbcomponent.live-player.onControlVisible", jsonObject);
                }
                break;
            case 5: // EVENT_VIEW_CLICKED
                // The tap position is sent only when extra is a Point, nested under "ptInView" as
                // x and y.
                if (event.extra != null && event.extra instanceof Point) {
                    Point point = (Point) event.extra;
                    JSONObject options = new JSONObject();
                    options.put("x", point.x);
                    options.put("y", point.y);
                    param.put("ptInView", options);
                    jsonObject.put("data", param);
                    RVLogger.w(TAG + NATIVE_2_H5, "onReceiveNativeEvent, EVENT_VIEW_CLICKED, json=" + jsonObject.toJSONString());
                    sendMsgToH5("nbcomponent.live-player.onTap", jsonObject);
                }
                break;
        }
    }

    /**
     * Converts player state codes into the codes the page expects: 1 to 2004, 2 to 2005, 0 to
     * 2006, 5 to 4, 6 to 5, 7 to 2003, 3 to 2007 and 4 to 2008, all sent as onChangeState. Codes
     * not listed send nothing. It runs only from onReceiveNativeEvent after the null check there,
     * so playerView is non-null.
     */
    private void handleState(H5Event event) {
        JSONObject jsonObject = new JSONObject();
        JSONObject param = new JSONObject();
        param.put("element", playerView.getKey());
        switch (event.code) {
            case 1: // CODE_STATE_INFO_PLAYING
                param.put("code", 2004);
                jsonObject.put("data", param);
                RVLogger.w(TAG + NATIVE_2_H5, "onReceiveNativeEvent-handleState, CODE_STATE_INFO_PLAYING, jsonObject=" + jsonObject.toJSONString());
                sendMsgToH5("nbcomponent.live-player.onChangeState", jsonObject);
                break;
            case 2: // CODE_STATE_INFO_PAUSE
                param.put("code", 2005);
                jsonObject.put("data", param);
                RVLogger.w(TAG + NATIVE_2_H5, "onReceiveNativeEvent-handleState, CODE_STATE_INFO_PAUSE, jsonObject=" + jsonObject.toJSONString());
                sendMsgToH5("nbcomponent.live-player.onChangeState", jsonObject);
                break;
            case 0: // CODE_STATE_INFO_STOP
                param.put("code", 2006);
                jsonObject.put("data", param);
                RVLogger.w(TAG + NATIVE_2_H5, "onReceiveNativeEvent-handleState, CODE_STATE_INFO_STOP, jsonObject=" + jsonObject.toJSONString());
                sendMsgToH5("nbcomponent.live-player.onChangeState", jsonObject);
                mFirstPlay = true;
                break;
            case 5: // CODE_STATE_INFO_COMPLETION
                param.put("code", 4);
                jsonObject.put("data", param);
                RVLogger.w(TAG + NATIVE_2_H5, "onReceiveNativeEvent-handleState, CODE_STATE_INFO_COMPLETION, jsonObject=" + jsonObject.toJSONString());
                sendMsgToH5("nbcomponent.live-player.onChangeState", jsonObject);
                mFirstPlay = true;
                break;
            case 6: // CODE_STATE_INFO_RENDER_START
                param.put("code", 5);
                jsonObject.put("data", param);
                RVLogger.w(TAG + NATIVE_2_H5, "onReceiveNativeEvent-handleState, CODE_STATE_INFO_RENDER_START, jsonObject=" + jsonObject.toJSONString());
                sendMsgToH5("nbcomponent.live-player.onChangeState", jsonObject);
                break;
            case 7: // CODE_STATE_INFO_VIDEO_DIMENSION
                param.put("code", 2003);
                jsonObject.put("data", param);
                // Width and height are added to param after param was put into jsonObject; this
                // still works because jsonObject holds the same param object, not a copy.
                if (event.extra instanceof Bundle) {
                    Bundle bundle = (Bundle) event.extra;
                    param.put("videoWidth", bundle.getInt("videoWidth"));
                    param.put("videoHeight", bundle.getInt("videoHeight"));
                }
                LogUtils.debug(TAG + NATIVE_2_H5, "onReceiveNativeEvent-handleState, CODE_STATE_INFO_VIDEO_DIMENSION, jsonObject=" + jsonObject.toJSONString());
                sendMsgToH5("nbcomponent.live-player.onChangeState", jsonObject);
                break;
            case 3: // CODE_STATE_INFO_LOADING
                param.put("code", 2007);
                jsonObject.put("data", param);
                RVLogger.w(TAG + NATIVE_2_H5, "onReceiveNativeEvent-handleState, CODE_STATE_INFO_LOADING, jsonObject=" + jsonObject.toJSONString());
                sendMsgToH5("nbcomponent.live-player.onChangeState", jsonObject);
                break;
            case 4: // CODE_STATE_INFO_LOADING_END
                param.put("code", 2008);
                jsonObject.put("data", param);
                // The first loading-end after a (re)start only clears the flag; later ones, such
                // as after a stall, are reported.
                if (mFirstPlay) {
                    mFirstPlay = false;
                } else {
                    RVLogger.w(TAG + NATIVE_2_H5, "onReceiveNativeEvent-handleState, CODE_STATE_INFO_LOADING_END, jsonObject=" + jsonObject.toJSONString());
                    sendMsgToH5("nbcomponent.live-player.onChangeState", jsonObject);
                }
                break;
        }
    }

    /**
     * Starts again from the builder defaults each time, so any key missing from this JSON goes
     * back to its default instead of keeping the value from an earlier render. Video settings are
     * read with the beehive JSONUtils and UI settings with the ariver JSONUtils.
     */
    private void parseConfigJson(JSONObject jsonObject) {
        BeeVideoPlayerBuilder builder = new BeeVideoPlayerBuilder();
        uiConfig = builder.setNeedBottomToolBar(false, false).setNeedCenterPlayBtn(false, false)
                .setNeedCloseBtn(false, 0,false).setNeedBufferingView(false).setToolbarStyle(false, false, false)
                .setNeedMobileNetHint(false).setNeedErrorHint(false).buildUIConfig();
        videoConfig = builder.setVideoId("").setBusinessId("NBVideoPlayerComponent")
                .setKeepScreenOn(true).setNeedThumbnail(false).buildVideoConfig();

        RVLogger.d(TAG + H5_2_NATIVE, "parseConfigJson, jsonObject=" + jsonObject.toJSONString());
        try {
            // 1、处理视频播放配置信息
            videoConfig.videoId = com.alipay.mobile.beehive.utils.JSONUtils.getString(jsonObject, "src", videoConfig.videoId);
            videoConfig.playMode = com.alipay.mobile.beehive.utils.JSONUtils.getString(jsonObject, "mode", "live");
            videoConfig.isMuteWhenPlaying = com.alipay.mobile.beehive.utils.JSONUtils.getBoolean(jsonObject, "muted", videoConfig.isMuteWhenPlaying);
            // "vertical" gives 1 and "horizontal" gives 0; any other string leaves the builder's
            // default orientation.
            String playOrientation = com.alipay.mobile.beehive.utils.JSONUtils.getString(jsonObject,"orientation","vertical");
            if ("vertical".equals(playOrientation)) {
                videoConfig.playOrientation = 1;
            } else if ("horizontal".equals(playOrientation)) {
                videoConfig.playOrientation = 0;
            }
            // Cache times default to 1.0 and 3.0 when the keys are absent.
            videoConfig.minCacheTime = com.alipay.mobile.beehive.utils.JSONUtils.getFloat(jsonObject, "min-cache", 1.0f);
            videoConfig.maxCacheTime = com.alipay.mobile.beehive.utils.JSONUtils.getFloat(jsonObject, "max-cache", 3.0f);
            String extraStr = com.alipay.mobile.beehive.utils.JSONUtils.getString(jsonObject,"extra-info","");
            if (!TextUtils.isEmpty(extraStr)) {
                try {
                    // Text that does not parse as a JSON object, including a JSON array that fails
                    // the cast, is logged here and leaves extraInfo at its default, while the rest
                    // of the parsing goes on.
                    videoConfig.extraInfo = (JSONObject) JSONObject.parse(extraStr);
                } catch (Exception e) {
                    LogUtils.error(TAG, e);
                }
            }

            // 2、处理UI配置信息
            uiConfig.needBottomToolbar = JSONUtils.getBoolean(jsonObject, "controls", uiConfig.needBottomToolbar);
            uiConfig.needSliceProgress = JSONUtils.getBoolean(jsonObject, "showThinProgressBar", uiConfig.needSliceProgress);
            // The mute and full-screen buttons default to the "controls" value just read, so
            // turning controls on shows them unless they are turned off by name.
            uiConfig.showMuteBtn = JSONUtils.getBoolean(jsonObject, "showMuteBtn", uiConfig.needBottomToolbar);
            uiConfig.showFullScreenBtn = JSONUtils.getBoolean(jsonObject, "show-fullscreen-btn", uiConfig.needBottomToolbar);
            uiConfig.showPlayBtn = JSONUtils.getBoolean(jsonObject, "show-play-btn", uiConfig.showPlayBtn);
            uiConfig.needCenterPlayBtn = JSONUtils.getBoolean(jsonObject, "show-center-play-btn", uiConfig.needCenterPlayBtn);
            uiConfig.mobileNetHintLevel = JSONUtils.getInt(jsonObject, "mobilenet-hint-type", uiConfig.mobileNetHintLevel);
            // Limits the hint level to 0..3: 5 becomes 3 and -1 becomes 0.
            uiConfig.mobileNetHintLevel = uiConfig.mobileNetHintLevel > 3 ? 3 : uiConfig.mobileNetHintLevel < 0 ? 0 : uiConfig.mobileNetHintLevel;
            // Flow rate is shown only at the top hint level, 3.
            uiConfig.showFlowRate = uiConfig.mobileNetHintLevel == 3;
            uiConfig.showFirstFrameAsPoster = JSONUtils.getBoolean(jsonObject, "show-first-frame-as-poster", false);
            uiConfig.needBackView = true;

            // Native Video 支持填充全屏
            String fill = com.alipay.mobile.beehive.utils.JSONUtils.getString(jsonObject, "object-fit", "");
            if (TextUtils.isEmpty(fill)) {
                fill = com.alipay.mobile.beehive.utils.JSONUtils.getString(jsonObject, "objectFit", "contain");
            }
            if (!TextUtils.isEmpty(fill)) {
                // Only "fill" and "contain" change needCenterCrop; any other value keeps the
                // builder's setting.
                if (fill.equals("fill")) {
                    videoConfig.needCenterCrop = true;
                } else if (fill.equals("contain")) {
                    videoConfig.needCenterCrop = false;
                }
            }

            uiConfig.needGestureOper = true;
            uiConfig.needPageGesture = false;
            uiConfig.needProgressGesture = false;

        } catch (Exception e) {
            RVLogger.e(TAG, e);
        }
        RVLogger.d(TAG, "pauseConfigJson, videoConfig=" + videoConfig);
        RVLogger.d(TAG, "pauseConfigJson, uiConfig=" + uiConfig);
    }

    protected void notifySuccess(BridgeCallback bridgeCallback) {
        // A null callback is allowed and simply gets no response.
        if (bridgeCallback != null) {
            RVLogger.d(TAG, "notifySuccess");
            bridgeCallback.sendBridgeResponse(BridgeResponse.SUCCESS);
        }
    }

    protected void sendMsgToH5(String name, JSONObject param) {
        // Messages are dropped without notice once the page is gone.
        Page page = getOutPageReference();
        if (page != null) {
            EngineUtils.sendToRender(page.getRender(), name, param, null);
        }

    }

    public Bitmap capture(){
        // Unlike getSnapshot, which always returns null, this asks the wrapper for a frame and
        // gives null when no player exists.
        return playerView != null ? playerView.capture() : null;
    }
}
