/*
 * Embeds a live-stream player into an H5 page. getView creates the player view through
 * H5BeePlayerFactory, applies any initial "data" JSON and tells the page it can render.
 * onReceivedRender must come after it: it re-parses the config and hands videoConfig and uiConfig
 * to the player together with the autoplay flag. Page messages such as play, pause, mute and
 * fullscreen drive the player through onReceivedMessage. Native player events come back through
 * onReceiveNativeEvent and are forwarded to the page as "nbcomponent.live-player.*" messages keyed
 * by the player's element key. uiConfig and videoConfig are shared, mutable state that every parse
 * overwrites.
 */
package com.alipay.mobile.beehive.video.h5;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.beehive.utils.JSONUtils;
import com.alipay.mobile.beehive.utils.LogUtils;
import com.alipay.mobile.beehive.video.base.BeeVideoPlayerBuilder;
import com.alipay.mobile.beehive.video.base.UIConfig;
import com.alipay.mobile.beehive.video.base.VideoConfig;
import com.alipay.mobile.beehive.video.h5.base.BeeBaseEmbedView;
import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.nebula.util.H5Utils;

import java.util.Map;

/**
 * 直播 Embed 类型播放业务 Java Script 逻辑实现
 */
public class H5BeeLivePlayerView extends BeeBaseEmbedView implements BeeVideoPlayerViewWrapper.IEventListener {
    // 播放器视图实例
    private BeeVideoPlayerViewWrapper playerView;
    /**
     * Created once in the constructor and then updated in place by each parseConfigJson call.
     */
    private UIConfig uiConfig;
    private VideoConfig videoConfig;

    // 由于系统事件暂停的标识位（例如 onPause 等回调事件）
    private boolean mPausedBySystem = false;

    /**
     * Both configs come from the same builder. The UI one hides every built-in control, because
     * the page supplies its own. The video one starts with an empty videoId that "src" fills in
     * later.
     */
    public H5BeeLivePlayerView() {
        LogUtils.debug("H5BeePlayerView[DOWN]", "H5BeeLivePlayerView Constructed, hash=" + hashCode());
        BeeVideoPlayerBuilder videoPlayerBuilder = new BeeVideoPlayerBuilder();
        uiConfig = videoPlayerBuilder.setNeedBottomToolBar(false, false) // 完全不需要底部Toolbar
                .setNeedCenterPlayBtn(false, false) // 不需要播放暂停居中按钮
                .setNeedCloseBtn(false, 0, false) // 不需要关闭按钮
                .setNeedBufferingView(false) // 不需要缓冲视图
                .setToolbarStyle(false, false, false) // 不需要工具条相关
                .setNeedMobileNetHint(false) // 不需要移动网络下的提示
                .buildUIConfig();

        videoConfig = videoPlayerBuilder.setVideoId("") // videoId
                .setBusinessId("NBVideoPlayerComponent") // 业务 ID
                .setKeepScreenOn(true) // 保持屏幕常亮
                .setNeedThumbnail(false) // 不需要封面视图
                .buildVideoConfig();

    }

    /**
     * 创建播放器视图
     * 由于 onReceiveRender 回调在 getView 方法之后执行，所以此处需要执行一些 config 属性保留，在render 回调进行最终赋值操作
     */
    @Override
    public View getView(int width, int height, String gameName, String data, Map<String, String> pMap) {
        LogUtils.info("H5BeePlayerView[DOWN]", "getView, viewId=" + gameName + ", mType=" + data + ", dimension=" + width + "x" + height + ", params=" + pMap);
        // mContext holds a reference that may already be cleared. In that case, or when the
        // factory returns nothing, no view is produced and the page gets no canrender message.
        Context context = mContext.get();
        if (context == null) {
            return null;
        }
        String elementId = "";
        // The element id makes the factory key unique per element on the page. For example, viewId
        // "live" with id "p1" becomes "live_p1".
        if (pMap != null && pMap.containsKey("id")) {
            elementId = pMap.get("id");
            gameName = gameName + "_" + pMap.get("id");
        }
        playerView = H5BeePlayerFactory.getInstance().
                createView(context, gameName, elementId, this);

        if (playerView == null) {
            return null;
        }

        playerView.setLive(true);

        // Initial parsing is best-effort. Bad JSON is logged, and the view is still returned and
        // announced.
        if (pMap != null) {
            // 解析Json 配置数据，配置到 videoConfig 和 uiConfig
            String dataStr = pMap.get("data");
            if (!TextUtils.isEmpty(dataStr)) {
                try {
                    JSONObject jsonObject = JSON.parseObject(dataStr);
                    if (jsonObject != null) {
                        parseConfigJson(jsonObject);
                    }
                } catch (Exception e) {
                    LogUtils.error("H5BeePlayerView", e);
                }
            }
        }

        // 通知前端播放器已可渲染
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("elementid", playerView.getKey());
        sendMsgToH5("nbcomponent.canrender", jsonObject, null);
        return playerView;
    }

    /**
     * 抽象数据载体加载到前端视图之后，会回调该方法
     */
    @Override
    public void onReceivedRender(JSONObject jsonObject, H5BridgeContext context) {
        LogUtils.info("H5BeePlayerView[DOWN]", "onReceivedRender, jsonObject=" + jsonObject);

        // Render data arriving before getView has produced a view is dropped without notifying
        // success.
        if (playerView == null) {
            LogUtils.debug("H5BeePlayerView[DOWN]", "onReceivedRender, playerView is null!");
            return;
        }

        String appId = "";
        String appVersion = "";
        // The page may already be released, in which case empty app id and version are reported.
        if (mH5Page != null && mH5Page.get() != null) {
            appId = H5Utils.getString(mH5Page.get().getParams(), "appId");
            appVersion = H5Utils.getString(mH5Page.get().getParams(), "appVersion");
        }
        LogUtils.info("H5BeePlayerView", "onReceivedRender, appId=" + appId + ", appVersion=" + appVersion);
        // 提供App信息（Id、VERSION等）用于监控
        playerView.setAppId(appId, appVersion);
        // 解析配置
        parseConfigJson(jsonObject);
        // 自动播放位
        boolean autoplay = JSONUtils.getBoolean(jsonObject, "autoplay", false);
        // 配置视频信息以及UI信息
        playerView.setPlayerConfig(videoConfig, uiConfig, autoplay);
        // 设置全屏方向
        int direction = JSONUtils.getInt(jsonObject, "direction", -100);
        // When the key is missing the player receives -100.
        playerView.setFullScreenDirection(direction);

        notifySuccess(context);
    }

    @Override
    public void onEmbedViewVisibilityChanged(int width, int height, String gameName, String data, Map<String, String> pMap, int visibility) {
        super.onEmbedViewVisibilityChanged(width, height, gameName, data, pMap, visibility);

        if (playerView != null) {
            playerView.visChanged(visibility);
        }
    }

    @Override
    public void onWebViewResume() {
        super.onWebViewResume();

        // Resuming the web view only clears the flag. Playback is not restarted automatically.
        if (mPausedBySystem) {
            // do nothing
            mPausedBySystem = false;
        }
    }

    @Override
    public void onWebViewPause() {
        super.onWebViewPause();
        // The flag is set only when playback was actually running, so a player that was already
        // paused is not marked.
        if (playerView != null && playerView.isPlaying()) {
            playerView.pausePlay();
            mPausedBySystem = true;
        }
    }

    @Override
    public void onReceivedMessage(String actionType, JSONObject data, H5BridgeContext context) {
        LogUtils.info("H5BeePlayerView[DOWN]", "onReceivedMessage, actionType=" + actionType + ", data=" + data);
        // Messages with no action, or arriving before a view exists, are ignored without replying.
        if (TextUtils.isEmpty(actionType) || playerView == null) {
            return;
        }
        try {
            switch (actionType) {
                case "play":
                    // Playback starts from videoConfig.startPlayPos, which this class never sets
                    // itself.
                    playerView.startPlay(videoConfig.startPlayPos);
                    break;
                case "pause":
                    playerView.pausePlay();
                    break;
                case "resume":
                    playerView.resumePlay();
                    break;
                case "mute":
                    // mute
                    if (data != null && data.containsKey("ison")) {
                        boolean ison = JSONUtils.getBoolean(data, "ison", false);
                        playerView.setMute(ison);
                    }
                    break;
                case "stop":
                    playerView.stopPlay();
                    break;
                case "requestFullScreen":
                    // 请求全屏，方向由 data 中的 direction 指定
                    int direction = 0;
                    if (data != null && data.containsKey("direction")) {
                        // The direction is read as a float and truncated, so 90.0 becomes 90 and
                        // 90.9 also becomes 90. A missing key leaves it at 0.
                        direction = (int) JSONUtils.getFloat(data, "direction", 0.01f);
                    }
                    playerView.enterFullScreen(direction);
                    break;
                case "exitFullScreen":
                    // 退出全屏
                    playerView.exitFullScreen();
                    break;
                default:
                    break;
            }

            // Unknown action types also reach this point and are answered with success. A thrown
            // exception skips the reply and is only logged.
            notifySuccess(context);
        } catch (Exception e) {
            LogUtils.error("H5BeePlayerView", e);
        }
    }

    /**
     * 接收播放器组件内部事件
     *
     * @param h5Event H5Event 包含 event, code, extra, desc 信息
     */
    @Override
    public void onReceiveNativeEvent(H5Event h5Event) {
        LogUtils.info("H5BeePlayerView[UP]", "onReceiveNativeEvent, event=" + h5Event);
        if (playerView == null) {
            LogUtils.debug("H5BeePlayerView", "onReceiveNativeEvent, playerView is null!");
            return;
        }

        JSONObject jsonObject = new JSONObject();
        JSONObject dataObject = new JSONObject();
        dataObject.put("element", playerView.getKey());
        // Event -1 forwards the error code, 2 reports fullscreen changes and 0 is routed to
        // handleState. Any other event type is dropped.
        switch (h5Event.event) {
            case -1: { // 播放错误事件
                //发送播放错误
                dataObject.put("code", h5Event.code);
                jsonObject.put("data", dataObject);
                LogUtils.debug("H5BeePlayerView", "onReceiveNativeEvent, EVENT_ERROR, json=" + jsonObject.toJSONString());
                sendMsgToH5("nbcomponent.live-player.onChangeState", jsonObject, null);
            }
            break;
            case 2: { // 全屏事件
                // A fullscreen event whose extra is not a Boolean is ignored. When it is a
                // Boolean, desc is passed on unchanged as the direction.
                if (h5Event.extra != null && h5Event.extra instanceof Boolean) {
                    dataObject.put("fullScreen", (boolean) h5Event.extra);
                    dataObject.put("direction", h5Event.desc);
                    jsonObject.put("data", dataObject);
                    LogUtils.info("H5BeePlayerView", "onReceiveNativeEvent, EVENT_SCREEN_CHANGED, json=" + jsonObject.toJSONString());
                    sendMsgToH5("nbcomponent.live-player.onFullScreenChange", jsonObject, null);
                }
            }
            break;
            case 0: { // 状态变化事件
                handleState(h5Event);
            }
            break;
            default:
                break;
        }
    }

    /**
     * Maps native state codes to the codes sent to the page: 1 to 2004, 2 to 2005, 0 to 2006 and 3
     * to 2007. Every other code sends nothing. It relies on playerView being non-null, which the
     * caller has already checked.
     */
    private void handleState(H5Event h5Event) {
        JSONObject jsonObject = new JSONObject();
        JSONObject dataObject = new JSONObject();
        dataObject.put("element", playerView.getKey());
        switch (h5Event.code) {
            case 1: {
                // 播放中事件
                dataObject.put("code", 2004);
                jsonObject.put("data", dataObject);
                LogUtils.debug("H5BeePlayerView[UP]", "onReceiveNativeEvent-handleState, CODE_STATE_INFO_PLAYING, jsonObject=" + jsonObject.toJSONString());
                sendMsgToH5("nbcomponent.live-player.onChangeState", jsonObject, null);
                break;
            }
            case 2: {
                // 暂停事件
                dataObject.put("code", 2005);
                jsonObject.put("data", dataObject);
                LogUtils.debug("H5BeePlayerView[UP]", "onReceiveNativeEvent-handleState, CODE_STATE_INFO_PAUSE, jsonObject=" + jsonObject.toJSONString());
                sendMsgToH5("nbcomponent.live-player.onChangeState", jsonObject, null);
                break;
            }
            case 0: {
                // 停止播放事件
                dataObject.put("code", 2006);
                jsonObject.put("data", dataObject);
                LogUtils.debug("H5BeePlayerView[UP]", "onReceiveNativeEvent-handleState, CODE_STATE_INFO_STOP, jsonObject=" + jsonObject.toJSONString());
                sendMsgToH5("nbcomponent.live-player.onChangeState", jsonObject, null);
                break;
            }
            case 3: {
                // 加载中事件
                dataObject.put("code", 2007);
                jsonObject.put("data", dataObject);
                LogUtils.debug("H5BeePlayerView[UP]", "onReceiveNativeEvent-handleState, CODE_STATE_INFO_LOADING, jsonObject=" + jsonObject.toJSONString());
                sendMsgToH5("nbcomponent.live-player.onChangeState", jsonObject, null);
                break;
            }
            default:
                break;
        }
    }

    /**
     * 解析配置信息
     *
     * @param jsonObject 配置 JSON 对象
     */
    private void parseConfigJson(JSONObject jsonObject) {
        // The body runs under one try block, so an exception partway through leaves the fields set
        // before it changed and the later ones untouched.
        LogUtils.info("H5BeePlayerView[DOWN]", "parseConfigJson, jsonObject=" + jsonObject.toJSONString());
        try {
            // src
            videoConfig.videoId = JSONUtils.getString(jsonObject, "src", videoConfig.videoId);

            // mode，默认 live
            videoConfig.playMode = JSONUtils.getString(jsonObject, "mode", "live");

            // mute
            videoConfig.isMuteWhenPlaying = JSONUtils.getBoolean(jsonObject, "muted", videoConfig.isMuteWhenPlaying);

            // orientation -- 直播播放方向 vertical, horizontal 默认 vertical 竖向
            String orientation = JSONUtils.getString(jsonObject, "orientation", "vertical");
            // Orientation values other than "vertical" or "horizontal" leave playOrientation as it
            // was.
            if ("vertical".equals(orientation)) { // 直播播放方向 vertical, horizontal 默认 vertical
                videoConfig.playOrientation = 1; // 竖向
            } else if ("horizontal".equals(orientation)) {
                videoConfig.playOrientation = 0; // 横向
            }

            // min-cache 直播缓冲区最小缓存，单位秒，默认1s
            videoConfig.minCacheTime = JSONUtils.getFloat(jsonObject, "min-cache", 1.0f);

            // max-cache 直播缓冲区最大缓存，单位秒，默认3s
            videoConfig.maxCacheTime = JSONUtils.getFloat(jsonObject, "max-cache", 3.0f);

            // extra-info
            String extraInfo = JSONUtils.getString(jsonObject, "extra-info", "");
            // extra-info arrives as a string holding JSON. If it fails to parse, or parses to
            // something that is not an object, the cast throws and the previous extraInfo is kept.
            if (!TextUtils.isEmpty(extraInfo)) {
                // JSONObject
                try {
                    videoConfig.extraInfo = (JSONObject) JSONObject.parse(extraInfo);
                } catch (Exception e) {
                    LogUtils.error("H5BeePlayerView", e);
                }
            }

            // These UI flags are forced on every parse, whatever the page sends.
            uiConfig.needBottomToolbar = false;
            uiConfig.needCenterPlayBtn = false;
            uiConfig.needBackView = true;

            // object-fit 可填 fill, contain
            String objectFit = JSONUtils.getString(jsonObject, "object-fit", "contain");
            // Only "fill" and "contain" change cropping. Any other value keeps the previous
            // needCenterCrop.
            if (!TextUtils.isEmpty(objectFit)) {
                if (objectFit.equals("fill")) {
                    videoConfig.needCenterCrop = true;
                } else if (objectFit.equals("contain")) {
                    videoConfig.needCenterCrop = false;
                }
            }

            uiConfig.needGestureOper = true;
            uiConfig.needPageGesture = false;
            uiConfig.needProgressGesture = false;
        } catch (Exception e) {
            LogUtils.error("H5BeePlayerView", e);
        }
        LogUtils.info("H5BeePlayerView", "pauseConfigJson, videoConfig=" + videoConfig);
        LogUtils.info("H5BeePlayerView", "pauseConfigJson, uiConfig=" + uiConfig);
    }
}
