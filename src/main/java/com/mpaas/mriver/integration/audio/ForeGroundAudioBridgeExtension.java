/*
 * Exposes bridge actions that let a mini-program page create and drive named foreground audio
 * players. Every action goes through onActionCalled, which lazily gets the music service,
 * refreshes the app id, user id and render, validates arguments, and routes the call to a
 * PlayerInstance keyed by audioPlayerID. Each PlayerInstance wraps one media player service and
 * answers calls through their BridgeCallback. Once monitoring is started, it also forwards player
 * events to the page render. Players the music service reuses or destroys move from activePlayers
 * to expiredPlayers, so later calls with their id report them as eliminated. App pause and resume
 * points keep a static set of stopped activities; players without background play are paused on
 * pause, and autoplay is skipped while an activity is stopped. A static interrupt listener relays
 * audio interruption begin and end to every recorded render.
 */
package com.mpaas.mriver.integration.audio;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.app.api.point.app.AppPausePoint;
import com.alibaba.ariver.app.api.point.app.AppResumePoint;
import com.alibaba.ariver.engine.api.EngineUtils;
import com.alibaba.ariver.engine.api.Render;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingCallback;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingNode;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingParam;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingRequest;
import com.alibaba.ariver.kernel.api.annotation.ActionFilter;
import com.alibaba.ariver.kernel.api.extension.ExtensionManager;
import com.alibaba.ariver.kernel.api.extension.bridge.BridgeExtension;
import com.alibaba.ariver.kernel.api.security.Permission;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVExtensionService;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.beehive.eventbus.EventBusManager;
import com.alipay.mobile.beehive.eventbus.IEventSubscriber;
import com.alipay.mobile.beehive.eventbus.ThreadMode;
import com.alipay.mobile.beehive.util.MicroServiceUtil;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.multimedia.apxmmusic.APMusicPlayerService;
import com.alipay.multimedia.apxmmusic.PlayError;
import com.alipay.multimedia.mediaplayer.service.APMediaPlayerService;

import java.io.InputStream;
import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * 小程序前台播放音频相关的jsapi
 */
public class ForeGroundAudioBridgeExtension implements AppPausePoint, AppResumePoint, BridgeExtension {

    private static final String TAG = "jsapi:ForegroundAudio";
    /**
     * Request key naming the target player; onActionCalled substitutes "DEFAULT_PLAYER" when it is
     * missing or empty, so calls without an id all share one player.
     */
    private static final String KEY_AUDIO_PLAYER_ID = "audioPlayerID";
    /**
     * Key of the JSON object that carries the option to set; onSetOption applies only the first
     * key it recognises, in its own fixed order.
     */
    private static final String KEY_OPTION_ENTRY = "option";
    /**
     * Key naming the single option that onGetOption reads back.
     */
    private static final String KEY_OPTION_NAME = "optionName";

    /**
     * These action names are compared with TextUtils.equals in dispatchAction and
     * beforeActionCalled. Only the set-option and start-monitor actions may create a player when
     * the id is unknown.
     */
    private static final String ACTION_GET_FOREGROUND_AUDIO_OPTION = "getForegroundAudioOption";
    private static final String ACTION_SET_FOREGROUND_AUDIO_OPTION = "setForegroundAudioOption";
    private static final String ACTION_PAUSE = "pauseForegroundAudio";
    private static final String ACTION_STOP = "stopForegroundAudio";
    private static final String ACTION_SEEK = "seekForegroundAudio";
    private static final String ACTION_PLAY = "playForegroundAudio";
    private static final String ACTION_DESTROY = "destroyForegroundAudio";
    private static final String ACTION_START_MONITOR_FOREGROUND_AUDIO = "startMonitorForegroundAudio";
    private static final String ACTION_STOP_MONITOR_FOREGROUND_AUDIO = "stopMonitorForegroundAudio";

    /**
     * Event names sent to the page render. broadcastEvent sends them only while monitoring is on,
     * but ON_ERROR and ON_ERROR_RECYCLE are also sent straight from the error paths whenever a
     * render target is known.
     */
    private static final String ON_CAN_PLAY = "onForegroundAudioCanPlay";
    private static final String ON_PLAY = "onForegroundAudioPlay";
    private static final String ON_PAUSE = "onForegroundAudioPause";
    private static final String ON_STOP = "onForegroundAudioStop";
    private static final String ON_ENDED = "onForegroundAudioEnded";
    private static final String ON_TIME_UPDATE = "onForegroundAudioTimeUpdate";
    private static final String ON_ERROR = "onForegroundAudioError";
    private static final String ON_ERROR_RECYCLE = "onForegroundAudioErrorRecycle";
    private static final String ON_SEEKING = "onForegroundAudioSeeking";
    private static final String ON_SEEKED = "onForegroundAudioSeeked";
    private static final String ON_WAITING = "onForegroundAudioWaiting";

    /**
     * 属性定义
     */
    private static final String ATTR_SRC = "src";
    /**
     * Option names are shared by set and get; duration, currentTime, buffered and paused can only
     * be read, while supportBackgroundPlay can only be set.
     */
    private static final String ATTR_CURRENT_TIME = "currentTime";
    private static final String ATTR_AUTO_PLAY = "autoplay";
    private static final String ATTR_LOOP = "loop";
    private static final String ATTR_VOLUME = "volume";
    private static final String ATTR_DURATION = "duration";
    private static final String ATTR_PLAY_RATE = "playbackRate";
    private static final String ATTR_BUFFERED = "buffered";
    private static final String ATTR_PAUSED = "paused";
    private static final String ATTR_START_TIME = "startTime";
    private static final String ATTR_SUPPORT_BACKGROUND_PLAY = "supportBackgroundPlay";
    private static final String ATTR_C_CODE = "ccode";
    /**
     * Public, and matched case-insensitively by onGetOption like the other option names.
     */
    public static final String ATTR_RECORD_PLAY_STATE = "isRecordAudioPlayState";


    /**
     * Overwritten by parseAppInfo on every action, so it holds the last app seen; it keys
     * sInterruptHandlers and is handed to each new player.
     */
    private String mAppId;
    /**
     * Refreshed from the logging context on every action, even when the page is null.
     */
    private String mUserId;
    /**
     * Read from the app alongside mAppId and used here only in the log line.
     */
    private String appVersion;
    /**
     * Map ID -> 播放器对象
     */
    private Map<String, PlayerInstance> activePlayers = new HashMap<>();
    /**
     * Holds players taken out of activePlayers by onReuseOrDestroy, so a later call with the same
     * id can fire the recycle event to that player's old render.
     */
    private Map<String, PlayerInstance> expiredPlayers = new HashMap<>();


    /**
     * 音频播放服务
     */
    private APMusicPlayerService mMusicService;
    /**
     * One listener is shared by all extension instances. It reads the static sInterruptHandlers
     * map, so an interruption reaches the render of every app recorded there.
     */
    private static InterruptListener sInterruptListener = new InterruptListener();

    /**
     * 各App的中断处理
     */
    private static Map<String, Render> sInterruptHandlers = new HashMap<>();
    /**
     * 多Activity场景下活动Activity的列表
     */
    private Set<Integer> mActivityRecord = new HashSet<>();

    /**
     * 停止状态的Activity
     */
    private static Set<Integer> sActivityStoppedRecord = new LinkedHashSet<>();

    /**
     * The bound id is not read here; onActionCalled takes audioPlayerID again from the raw request
     * JSON.
     */
    @ActionFilter
    public void startMonitorForegroundAudio(@BindingParam(value = KEY_AUDIO_PLAYER_ID) String id
            , @BindingRequest JSONObject param
            , @BindingNode(Page.class) Page page
            , @BindingCallback BridgeCallback callback) {
        // Starting to monitor may create the player, so a page can subscribe to events before it
        // sets a source.
        onActionCalled(ACTION_START_MONITOR_FOREGROUND_AUDIO, param, page, callback);
    }

    @ActionFilter
    public void stopMonitorForegroundAudio(@BindingParam(value = KEY_AUDIO_PLAYER_ID) String id
            , @BindingRequest JSONObject param
            , @BindingNode(Page.class) Page page
            , @BindingCallback BridgeCallback callback) {
        onActionCalled(ACTION_STOP_MONITOR_FOREGROUND_AUDIO, param, page, callback);
    }

    /**
     * The bound id and option name go unused; onGetOption reads optionName from params.
     */
    @ActionFilter
    public void getForegroundAudioOption(
            @BindingParam(value = KEY_AUDIO_PLAYER_ID) String id,
            @BindingParam(value = KEY_OPTION_NAME) String optionName,
            @BindingRequest JSONObject params,
            @BindingNode(Page.class) Page page,
            @BindingCallback BridgeCallback callback) {
        onActionCalled(ACTION_GET_FOREGROUND_AUDIO_OPTION, params, page, callback);
    }

    /**
     * 设置播放器选项
     */
    @ActionFilter
    public void setForegroundAudioOption(@BindingParam(value = KEY_AUDIO_PLAYER_ID) String id,
                                         @BindingParam(value = KEY_OPTION_ENTRY) String option,
                                         @BindingRequest JSONObject params,
                                         @BindingNode(Page.class) Page page,
                                         @BindingCallback BridgeCallback callback) {
        // Setting an option is the usual way a player comes into being, because onActionCalled
        // creates the instance for this action when the id is unknown.
        onActionCalled(ACTION_SET_FOREGROUND_AUDIO_OPTION, params, page, callback);
    }

    @ActionFilter
    public void playForegroundAudio(@BindingParam(value = KEY_AUDIO_PLAYER_ID) String id,
                                    @BindingRequest JSONObject param,
                                    @BindingNode(Page.class) Page page,
                                    @BindingCallback BridgeCallback callback) {
        onActionCalled(ACTION_PLAY, param, page, callback);
    }

    @ActionFilter
    public void pauseForegroundAudio(@BindingParam(value = KEY_AUDIO_PLAYER_ID) String id,
                                     @BindingRequest JSONObject param,
                                     @BindingNode(Page.class) Page page,
                                     @BindingCallback BridgeCallback callback) {
        onActionCalled(ACTION_PAUSE, param, page, callback);
    }

    @ActionFilter
    public void stopForegroundAudio(@BindingParam(value = KEY_AUDIO_PLAYER_ID) String id,
                                    @BindingRequest JSONObject param,
                                    @BindingNode(Page.class) Page page,
                                    @BindingCallback BridgeCallback callback) {
        onActionCalled(ACTION_STOP, param, page, callback);
    }

    /**
     * The bound int position is unused; beforeActionCalled and PlayerInstance.seek both read
     * "position" from the request and convert seconds to milliseconds.
     */
    @ActionFilter
    public void seekForegroundAudio(@BindingParam(value = KEY_AUDIO_PLAYER_ID) String id,
                                    @BindingParam(value = "position") int position,
                                    @BindingRequest JSONObject param,
                                    @BindingNode(Page.class) Page page,
                                    @BindingCallback BridgeCallback callback) {
        onActionCalled(ACTION_SEEK, param, page, callback);
    }

    @ActionFilter
    public void destroyForegroundAudio(@BindingParam(value = KEY_AUDIO_PLAYER_ID) String id,
                                       @BindingRequest JSONObject param,
                                       @BindingNode(Page.class) Page page,
                                       @BindingCallback BridgeCallback callback) {
        onActionCalled(ACTION_DESTROY, param, page, callback);
    }


    /**
     * Shared entry point for every action, and it returns true on every path. The music service is
     * obtained first because PlayerInstance needs it to create a player. parseAppInfo must run
     * before recordAPPInterruptHandler, because that handler is keyed by the freshly read mAppId.
     * Validation then runs, the calling activity is recorded, the player is looked up or created,
     * and dispatchAction performs the work.
     */
    protected boolean onActionCalled(String action, JSONObject param, Page page, BridgeCallback callback) {

        initMusicServices();
        parseAppInfo(page);
        recordAPPInterruptHandler(page);
        // On a false result the callback has already received INVALID_PARAM; returning true keeps
        // the action reported as handled.
        if (!beforeActionCalled(callback, action, param)) {
            return true;
        }
        // Recorded only after validation passes, so rejected calls do not add their activity to
        // mActivityRecord.
        recordCalledActivity(page);
        String id = param.getString(KEY_AUDIO_PLAYER_ID);
        // Missing and empty ids both map to the same default key.
        if (TextUtils.isEmpty(id)) {
            id = "DEFAULT_PLAYER";
        }
        RVLogger.d(TAG, "onActionCalled### action = " + action + ",id = " + id + ",param = " + param);

        // A miss means the id was never created, was destroyed, or was moved to expiredPlayers by
        // the service listener.
        PlayerInstance instance = activePlayers.get(id);
        //可能有播放器被回收或者无创建播放器直接使用。
        if (null == instance) {
            // Any other action on an unknown id fails with 10005. For example, if the service
            // reuses player "a", a later play on "a" fires the recycle event at its old render and
            // answers "Player was eliminated(10005)".
            if (!ACTION_SET_FOREGROUND_AUDIO_OPTION.equalsIgnoreCase(action)
                    && !ACTION_START_MONITOR_FOREGROUND_AUDIO.equalsIgnoreCase(action)) {
                notifyNoPlayerError(callback, id);
                return true;
            } else {
                // Stays -1 when no activity is reachable; the new player keeps this value for its
                // stopped-activity check in pendingAutoPlay.
                int activityHashCode = -1;
                if (page != null && page.getRender() != null && page.getRender().getActivity() != null) {
                    activityHashCode = page.getRender().getActivity().hashCode();
                }
                // Each new instance asks mMusicService for its own media player service and
                // registers itself for that player's events.
                instance = new PlayerInstance(id, mAppId, mUserId, mMusicService, activityHashCode);
                activePlayers.put(id, instance);
            }
        }
        // The created or found instance is passed along so that dispatchAction needs no second
        // lookup.
        dispatchAction(id, action, param, page, callback, instance);
        return true;
    }

    /**
     * Routes one action to the instance. An action matching none of the branches sends no
     * response.
     */
    private void dispatchAction(String id, String action, JSONObject param, Page page, BridgeCallback callback, PlayerInstance instance) {
        RVLogger.d(TAG, "dispatchAction:### " + action + "，id = " + id);
        // The entry is removed before the player is stopped, so later calls on this id get 10005.
        // Because the instance is not placed in expiredPlayers, no recycle event follows.
        if (TextUtils.equals(ACTION_DESTROY, action)) {
            activePlayers.remove(id);
            instance.destroy(callback);
        } else if (TextUtils.equals(ACTION_PLAY, action)) {
            instance.play(callback);
        } else if (TextUtils.equals(ACTION_PAUSE, action)) {
            instance.pause(callback);
        } else if (TextUtils.equals(ACTION_STOP, action)) {
            instance.stop(callback);
        } else if (TextUtils.equals(ACTION_SEEK, action)) {
            instance.seek(param, callback);
        } else if (TextUtils.equals(ACTION_SET_FOREGROUND_AUDIO_OPTION, action)) {
            onSetOption(callback, param, instance, page);
        } else if (TextUtils.equals(ACTION_GET_FOREGROUND_AUDIO_OPTION, action)) {
            onGetOption(callback, param, instance);
        } else if (TextUtils.equals(ACTION_START_MONITOR_FOREGROUND_AUDIO, action)) {
            // Sets the render that receives events and turns broadcasting on, then answers
            // success.
            instance.addMonitors(page);
            instance.notifySuccess(callback);
        } else if (TextUtils.equals(ACTION_STOP_MONITOR_FOREGROUND_AUDIO, action)) {
            // Turns broadcasting off and forgets the render, which also silences the error events
            // that need eventTarget.
            instance.removeMonitors();
            instance.notifySuccess(callback);
        }
    }

    /**
     * Applies one option per call, testing keys in a fixed order. For example,
     * {"src":"x","loop":true} sets only src, and loop is ignored. Every branch answers the
     * callback: directly, through the instance setter, or for src after parsing finishes.
     */
    private void onSetOption(BridgeCallback callback, JSONObject param, PlayerInstance instance, Page page) {
        RVLogger.d(TAG, "onSetOption:### " + param);

        if (param == null) {
            notifyInvalidParam(callback);
            return;
        }
        JSONObject option = param.getJSONObject(KEY_OPTION_ENTRY);
        if (option == null) {
            notifyInvalidParam(callback);
            return;
        }

        // The render goes to setSrc so that a safety-check job can later send its error event to
        // this page.
        if (option.containsKey(ATTR_SRC)) {
            String src = option.getString(ATTR_SRC);
            instance.setSrc(src, callback, page.getRender(), page);
        } else if (option.containsKey(ATTR_AUTO_PLAY)) {
            // Takes effect only when a later source finishes parsing; it does not start the
            // current source.
            instance.setAutoPlay(callback, option.getBooleanValue(ATTR_AUTO_PLAY));
        } else if (option.containsKey(ATTR_LOOP)) {
            instance.setLoop(option.getBooleanValue(ATTR_LOOP), callback);
        } else if (option.containsKey(ATTR_START_TIME)) {
            // Given in seconds; setStartTime multiplies by 1000 before handing it to the player.
            instance.setStartTime(option.getIntValue(ATTR_START_TIME), callback);
        } else if (option.containsKey(ATTR_VOLUME)) {
            // setVolume enforces the 0 to 1 range itself and answers INVALID_PARAM outside it.
            instance.setVolume(option.getFloatValue(ATTR_VOLUME), callback);
        } else if (option.containsKey(ATTR_RECORD_PLAY_STATE)) {
            // This branch answers the callback with success.
            instance.setIsRecordPlayState(option.getBoolean(ATTR_RECORD_PLAY_STATE));
            // Enabling recording also records the current src at once; the recording listeners are
            // attached at the next play.
            instance.notifySuccess(callback);
        } else if (option.containsKey(ATTR_PLAY_RATE)) {
            float rate = option.getFloatValue(ATTR_PLAY_RATE);
            // Both bounds are inclusive: 0.5 and 2.0 are accepted, while 2.5, or a null value read
            // as 0, gets INVALID_PARAM.
            if (rate >= 0.5 && rate <= 2.0) {
                instance.setPlayRate(callback, rate);
            } else {
                notifyInvalidParam(callback);
            }
        } else if (option.containsKey(ATTR_SUPPORT_BACKGROUND_PLAY)) {
            // This branch and the ccode branch below answer the callback with success too.
            instance.setSupportBackgroundPlay(option.getBooleanValue(ATTR_SUPPORT_BACKGROUND_PLAY));
            instance.notifySuccess(callback);
        } else if (option.containsKey(ATTR_C_CODE)) {
            // Stored for the next setSrc, which passes it to AudioSourceParser.parseSrc; the
            // current source is not parsed again.
            instance.setCCode(option.getString(ATTR_C_CODE));
            instance.notifySuccess(callback);
        } else {
            // An option object with no recognised key is rejected.
            notifyInvalidParam(callback);
        }
    }

    /**
     * Reads one option back. Names are matched case-insensitively, so "Volume" works, and a
     * missing optionName matches nothing and gets INVALID_PARAM. Simple flags come from fields;
     * time and buffering values are read live from the player service.
     */
    private void onGetOption(BridgeCallback callback, JSONObject param, PlayerInstance instance) {
        RVLogger.d(TAG, "onGetOption:### " + param);
        if (param == null) {
            notifyInvalidParam(callback);
            return;
        }

        String optionName = param.getString(KEY_OPTION_NAME);
        if (ATTR_SRC.equalsIgnoreCase(optionName)) {
            instance.getSrc(callback);
        } else if (ATTR_AUTO_PLAY.equalsIgnoreCase(optionName)) {
            instance.getAutoPlay(callback);
        } else if (ATTR_LOOP.equalsIgnoreCase(optionName)) {
            instance.getLoop(callback);
        } else if (ForeGroundAudioBridgeExtension.ATTR_RECORD_PLAY_STATE.equalsIgnoreCase(optionName)) {
            instance.getIsRecordPlayState(callback);
        } else if (ATTR_START_TIME.equalsIgnoreCase(optionName)) {
            instance.getStartTime(callback);
        } else if (ATTR_VOLUME.equalsIgnoreCase(optionName)) {
            instance.getVolume(callback);
        } else if (ATTR_DURATION.equalsIgnoreCase(optionName)) {
            JSONObject result = instance.genResultJsonObj();
            // Divides the player value by 1000, so 90500 becomes 90.5 in the response.
            result.put(ATTR_DURATION, instance.playerService.getDuration() / 1000.0f);
            callback.sendJSONResponse(result, true);
        } else if (ATTR_CURRENT_TIME.equalsIgnoreCase(optionName)) {
            JSONObject result = instance.genResultJsonObj();
            // Uses the same division as duration: a position of 1250 is reported as 1.25.
            result.put(ATTR_CURRENT_TIME, instance.playerService.getCurrentPosition() / 1000.0f);
            callback.sendJSONResponse(result, true);
        } else if (ATTR_BUFFERED.equalsIgnoreCase(optionName)) {
            JSONObject result = instance.genResultJsonObj();
            // The buffered percent is returned unscaled, unlike the two time values above.
            result.put(ATTR_BUFFERED, instance.playerService.getBufferedPercent());
            callback.sendJSONResponse(result, true);
        } else if (ATTR_PAUSED.equalsIgnoreCase(optionName)) {
            // 播放器状态 6 视为暂停
            boolean paused = instance.playerService.getMediaPlayerState() == 6;
            // The paused flag is derived purely from the player state code tested above.
            JSONObject result = instance.genResultJsonObj();
            result.put(ATTR_PAUSED, paused);
            callback.sendJSONResponse(result, true);
        } else if (ATTR_PLAY_RATE.equalsIgnoreCase(optionName)) {
            // The answer uses the key "playRate", not the "playbackRate" name used to set it.
            instance.getPlayRate(callback);
        } else if (ATTR_C_CODE.equalsIgnoreCase(optionName)) {
            JSONObject result = instance.genResultJsonObj();
            // Returns the stored ccode, which is null until one has been set.
            result.put(ATTR_C_CODE, instance.getCCode());
            callback.sendJSONResponse(result, true);
        } else {
            notifyInvalidParam(callback);
        }
    }


    /**
     * Runs once per extension instance, when mMusicService is first null. The instance listener
     * moves reused or destroyed players to expiredPlayers through onReuseOrDestroy; other update
     * types are ignored.
     */
    private void initMusicServices() {
        if (mMusicService == null) {
            mMusicService = MicroServiceUtil.getMicroService(APMusicPlayerService.class);
            mMusicService.setPlayerInsListener(new APMusicPlayerService.IPlayerInsListener() {

                @Override
                public void onUpdateIns(APMediaPlayerService service, int type) {
                    // 2、3 为播放器实例被复用或销毁
                    if (type == 2 || type == 3) {
                        onReuseOrDestroy(service, type);
                    }
                }
            });
            // The static interrupt listener is shared, so every extension instance installs the
            // same object.
            mMusicService.setAudioInterruptListener(sInterruptListener);
        }
    }

    /**
     * Adds the calling activity's hashCode to this extension's mActivityRecord; pages without a
     * render or activity are skipped.
     */
    private void recordCalledActivity(Page page) {
        if (page != null) {
            if (page.getRender() != null && page.getRender().getActivity() != null) {
                int hashCode = page.getRender().getActivity().hashCode();
                RVLogger.d(TAG, "Record activity : " + page.getRender().getActivity() + " hashCode = " + hashCode);
                mActivityRecord.add(hashCode);
            }
        }
    }

    /**
     * Copies app id and version from the page's app, then registers this extension for the app's
     * pause and resume points. A boolean extra stored on the App ensures a given App registers
     * only once, even if several calls or extension instances see it.
     */
    private void parseAppInfo(Page page) {
        if (page != null && page.getApp() != null) {
            mAppId = page.getApp().getAppId();
            appVersion = page.getApp().getAppVersion();

            /**
             * 使用App的extra属性来标记是否已经注册过
             */
            App app = page.getApp();
            final String REGISTER_POINT_EXTRA = "mriver_audio_has_register_pointer";
            boolean hasRegister = app.getBooleanValue(REGISTER_POINT_EXTRA);
            if (!hasRegister) {
                // The flag is set before registering, so a repeated call on the same App skips the
                // block.
                app.putBooleanValue(REGISTER_POINT_EXTRA, true);
                ExtensionManager extensionManager = RVProxy.get(RVExtensionService.class).getExtensionManager();
                extensionManager.registerExtensionByPoint(app, AppPausePoint.class, this);
                extensionManager.registerExtensionByPoint(app, AppResumePoint.class, this);
            }

            RVLogger.d(TAG, "parseAppInfo, appId=" + mAppId + ", appVersion=" + appVersion);
        }
        // Runs even when page or app is null, so the user id is refreshed on every action.
        mUserId = LoggerFactory.getLogContext().getUserId();
    }

    /**
     * Keeps the latest render for each app id in a static map shared across extension instances; a
     * later page of the same app replaces the earlier one, and onFinalized removes the entry.
     */
    private void recordAPPInterruptHandler(Page page) {
        if (!TextUtils.isEmpty(mAppId) && page != null && page.getRender() != null) {
            sInterruptHandlers.put(mAppId, page.getRender());
        }
    }


    /**
     * For seek it probes that "position" parses, answering INVALID_PARAM and returning false on
     * failure, so the action does not proceed. Otherwise it returns true.
     */
    protected boolean beforeActionCalled(BridgeCallback callback, String action, JSONObject params) {
        // Play, pause, stop and destroy need no argument checks here and fall through to true.
        if (TextUtils.equals(ACTION_PLAY, action)) {
        } else if (TextUtils.equals(ACTION_PAUSE, action)) {
        } else if (TextUtils.equals(ACTION_STOP, action)) {
        } else if (TextUtils.equals(ACTION_DESTROY, action)) {
        } else if (TextUtils.equals(ACTION_SEEK, action)) {
            try {
                // The value is computed only to prove that "position" converts;
                // PlayerInstance.seek reads and converts it again. A value such as "abc" throws,
                // and the caller gets INVALID_PARAM.
                int seekTo = params.getIntValue("position") * 1000;
                RVLogger.d(TAG, "ACTION_SEEK: " + seekTo);
            } catch (Exception e) {
                notifyInvalidParam(callback);
                return false;
            }
        } else {
            // Option and monitor actions pass through unchecked; their handlers validate their own
            // fields.
            RVLogger.d(TAG, "Param unchecked action: " + action);
        }
        return true;
    }

    /**
     * Called from the music service's instance listener. It finds the entry whose playerService is
     * the very same object (reference equality) and stops at the first match.
     */
    private void onReuseOrDestroy(APMediaPlayerService service, int type) {
        if (this.activePlayers == null || this.activePlayers.isEmpty()) {
            return;
        }

        String instanceId = null;
        for (Map.Entry<String, PlayerInstance> entry : activePlayers.entrySet()) {
            if (entry.getValue().playerService == service) {
                instanceId = entry.getKey();
                break;
            }
        }
        if (!TextUtils.isEmpty(instanceId)) {
            RVLogger.d(TAG, "Remove player id = " + instanceId + " when onUpdateIns##status = " + type);
            // The player is moved, not stopped or destroyed, so notifyNoPlayerError can still
            // reach its render later.
            PlayerInstance instance = activePlayers.remove(instanceId);
            expiredPlayers.put(instanceId, instance);
        }
    }

    /**
     * Sends two signals: the recycle event to the expired player's render when one is known, and
     * an error response to the caller. The response carries code 10005 and the message "Player was
     * eliminated(10005)".
     */
    private void notifyNoPlayerError(BridgeCallback callback, String id) {
        RVLogger.d(TAG, "No player found ,notify error. ID = " + id);
        PlayerInstance instance = expiredPlayers.get(id);
        if (instance != null) {
            instance.notifyPlayerExpiredError();
        } else {
            RVLogger.d(TAG, "Can not found expired player @ id = " + id);
        }

        JSONObject json = new JSONObject();
        json.put("success", false);
        json.put("errorCode", 10005);
        json.put("errorMessage", getErrorMessageByCode(10005, 10005));
        callback.sendJSONResponse(json, true);
    }

    /**
     * Runs a content check on the current source through the event bus. run posts url, appId and
     * userId and listens for the ack; onEvent stops the player if the ack fails for the same url
     * the player still holds. The player is held weakly, so a pending job does not keep a
     * discarded instance alive.
     */
    static class SafeCheckJob implements IEventSubscriber, Runnable {
        private static final String mLogger = "jsapi:AudioSafeGuard";
        private String mAppId;
        private String mUserId;
        private String mUrl;
        private BridgeCallback mContext;
        private Render mRender;
        private WeakReference<PlayerInstance> mPlayerRef;

        public SafeCheckJob(PlayerInstance instance, String url, String appId, String userId, BridgeCallback callback, Render render) {
            this.mPlayerRef = new WeakReference<>(instance);
            this.mUrl = url;
            this.mAppId = appId;
            this.mUserId = userId;
            this.mContext = callback;
            this.mRender = render;
        }

        @Override
        public void run() {
            RVLogger.d(TAG, "run###");
            // Registering before posting means an ack sent in response to this post is not missed;
            // acks are delivered on the UI thread.
            EventBusManager.getInstance().register(this, ThreadMode.UI, "bee_check_audio_ack");
            Map<String, String> map = new HashMap<>();
            map.put("url", mUrl);
            map.put("appId", mAppId);
            map.put("userId", mUserId);
            EventBusManager.getInstance().post(map, "bee_check_audio");
        }

        /**
         * Wraps the error under "data" with errCode 10006 and message "Audio illegal(10006)", then
         * sends it as ON_ERROR to the render captured when the job was made.
         */
        private void notifyAudioContentIllegal() {
            JSONObject errorEvent = new JSONObject();
            errorEvent.put("errCode", 10006);
            errorEvent.put("errMessage", getErrorMessageByCode(10006, 10006));
            JSONObject json = new JSONObject();
            json.put("data", errorEvent);
            EngineUtils.sendToRender(mRender, ON_ERROR, json, null);
        }

        @Override
        public void onEvent(String event, Object data) {
            RVLogger.d(TAG, "onEvent### " + event + ", data = " + data);
            // Unregisters on the first event it receives, whatever it holds, so each run handles
            // at most one ack; the next onStart calls run again to re-register.
            EventBusManager.getInstance().unregister(this);
            if (data != null && data instanceof Map<?, ?>) {
                Map<String, Object> map = (Map<String, Object>) data;
                String url = (String) map.get("url");
                boolean passed = (Boolean) map.get("passed");
                PlayerInstance instance = mPlayerRef.get();
                // All four conditions must hold. For example, if the src changed from A to B
                // before A's ack arrives, getRawSrc returns B and the failed ack for A is ignored.
                if (!passed && instance != null && TextUtils.equals(url, mUrl)
                        && TextUtils.equals(instance.getRawSrc(), url)) {
                    RVLogger.d(TAG, "Force stop by infoSec!");
                    // The stop answers the player's last recorded callback, so that caller
                    // receives one more success response.
                    instance.stop(instance.contextRecord);
                    notifyAudioContentIllegal();
                }
            }
        }

        /**
         * Called when the source changes, so an old job stops listening for acks.
         */
        public void destroy() {
            RVLogger.d(TAG, "destroy### ");
            EventBusManager.getInstance().unregister(this);
        }
    }

    /**
     * 容器播放器实例
     */
    private static class PlayerInstance implements Serializable,
            APMediaPlayerService.OnBufferingUpdateListener,
            APMediaPlayerService.OnCompletionListener,
            APMediaPlayerService.OnErrorListener,
            APMediaPlayerService.OnInfoListener,
            APMediaPlayerService.OnPlayProgressUpdateListener,
            APMediaPlayerService.OnPausedListener,
            APMediaPlayerService.OnPreparingListener,
            APMediaPlayerService.OnSeekCompleteListener,
            APMediaPlayerService.OnPreparedListener,
            APMediaPlayerService.OnStopListener,
            APMediaPlayerService.OnSeekingListener,
            APMediaPlayerService.OnStartListener {


        static final String TAG = "jsapi:PlayerInstance";
        private String mId;
        /**
         * Gates broadcastEvent; addMonitors sets it and removeMonitors clears it.
         */
        private boolean isActiveListener;
        /**
         * Render for all events. Unlike broadcasts, the error and recycle paths use it without
         * checking isActiveListener.
         */
        private Render eventTarget;

        /**
         * Mirrors the value passed to setLooping, so getLoop answers from this field.
         */
        private boolean loop;
        private boolean autoPlay;
        /**
         * Created in the constructor from the music service and used for every playback call.
         */
        private APMediaPlayerService playerService;
        //上下文记录
        private BridgeCallback contextRecord;
        /**
         * Set when playback starts through play or autoplay; reportPlayBehavior clears it, so one
         * start yields at most one report.
         */
        private boolean isNeedReport;
        /**
         * Carries "business" set to the app id and goes with every setDataSource call.
         */
        private Bundle mExtra;
        private String mAppId;
        private String mUserId;
        /**
         * Activity hashCode captured at creation, or -1; pendingAutoPlay looks it up in the static
         * stopped set.
         */
        private final int mActivityHashCode;
        /**
         * Replaced each time a source needs checking, and run on every onStart.
         */
        private SafeCheckJob mSafeCheckJob;
        /**
         * The last src requested by setSrc. It is assigned before the asynchronous parse so that
         * stale parse results can be spotted, and SafeCheckJob compares acks against it.
         */
        private String mRawSrc;
        private String mCCode;
        /**
         * Enables the two recording listeners below and the recordUrl calls in play and
         * setIsRecordPlayState.
         */
        private boolean isRecordAudioPlayState;
        /**
         * Read by handlePageExit: players with this flag keep playing when their app pauses.
         */
        private boolean mSupportBackgroundPlay;


        public String getRawSrc() {
            return mRawSrc;
        }

        //录制音频播放状态回调
        private APMediaPlayerService.OnCompletionListener mOnCompListener = new APMediaPlayerService.OnCompletionListener() {
            @Override
            public void onCompletion(APMediaPlayerService player, String rawSrc) {
                // Added in play only when recording is enabled and removed in stop; it drops the
                // record for the source's original path once playback completes.
                AudioStateRecordManager.getInstance().asyncRemove(AudioSourceParser.getOriginalPath(rawSrc));// 播放完成后移除记录
            }
        };

        //录制实时音频播放状态回调
        private APMediaPlayerService.OnPlayProgressUpdateListener mOnProgressListener = new APMediaPlayerService.OnPlayProgressUpdateListener() {
            @Override
            public void onProgressUpdate(APMediaPlayerService player, String rawSrc, int progress, int max) {
                // Stores progress and max for the source's original path on every progress tick
                // while recording is enabled.
                AudioStateRecordManager.getInstance().asyncRecordWithFilter(AudioSourceParser.getOriginalPath(rawSrc), progress, max);// 记录播放进度
            }
        };


        /**
         * Creates a dedicated player from the music service, applies the mixed-play setting from
         * AudioUtil, and registers this instance for all twelve player events. Monitoring stays
         * off until addMonitors is called.
         */
        PlayerInstance(String id, String appid, String userId, APMusicPlayerService service, int activityCode) {
            RVLogger.d(TAG, "PlayerInstance<init> :id = " + id);
            mActivityHashCode = activityCode;
            mAppId = appid;
            mUserId = userId;
            mExtra = new Bundle();
            mExtra.putString("business", mAppId);
            if (service != null) {
                playerService = service.createPlayService(new Bundle());
                playerService.supportMixedPlay(AudioUtil.isAudioSupportMix());
            } else {
                RVLogger.w(TAG, "cantuse ForegroundAudio foreground_audio_create_player get_music_player_service_return_null");
            }
            mId = id;
            doRegisterListener();
        }


        /**
         * Starts playback of the source already set. Recording of the url happens before the
         * isPlaying check, so it runs even when the call is ignored. A call made while already
         * playing sends no response and leaves contextRecord unchanged.
         */
        private void play(BridgeCallback callback) {
            RVLogger.d(TAG, "play:### id=" + mId);
            if (isRecordAudioPlayState) {
                AudioStateRecordManager.getInstance().recordUrl(mRawSrc);
            }
            if (playerService.isPlaying()) {
                RVLogger.d(TAG, "Playing ,ignore play calling.");
                return;
            }
            if (isRecordAudioPlayState) {
                playerService.addOnCompletionListener(mOnCompListener);
                playerService.addOnPlayProgressUpdateListener(mOnProgressListener);
            }
            String dataSource = playerService.getDataSource();
            // An empty data source means no setSrc has succeeded yet; the caller gets 10007 with
            // "Parse audio src error(-1)".
            if (!TextUtils.isEmpty(dataSource)) {
                isNeedReport = true;
                playerService.start();
                notifySuccess(callback);
            } else {
                notifyParseSourceFailed(callback, -1);
            }
            // Remembered so that pause() and the safety check can answer this caller later.
            this.contextRecord = callback;
        }

        /**
         * Used by handlePageExit, which has no callback of its own; the last caller gets another
         * success response, and nothing is sent if there was none.
         */
        private void pause() {
            pause(contextRecord);
        }

        /**
         * Sends ON_ERROR_RECYCLE with code 10005 and the text "instance was eliminated" when a
         * render is known, even if monitoring is off.
         */
        void notifyPlayerExpiredError() {
            if (eventTarget != null) {
                JSONObject json = new JSONObject();
                json.put("success", false);
                json.put("audioPlayerID", mId);
                json.put("errorCode", 10005);
                json.put("errorMessage", "instance was eliminated");
                EngineUtils.sendToRender(eventTarget, ON_ERROR_RECYCLE, json, null);
                RVLogger.d(TAG, "notifyPlayerExpiredError### event = " + ON_ERROR + ",content = " + json);
            } else {
                RVLogger.d(TAG, "notifyPlayerExpiredError### but target not found!");
            }
        }

        /**
         * Pauses the player and answers success, and this callback becomes the one reused by
         * pause().
         */
        private void pause(BridgeCallback callback) {
            RVLogger.d(TAG, "pause:### id=" + mId);
            playerService.pause();
            notifySuccess(callback);
            this.contextRecord = callback;
        }

        /**
         * The recording listeners are removed before stopping; the stop event then removes the
         * stored record in onStop.
         */
        private void stop(BridgeCallback callback) {
            RVLogger.d(TAG, "stop:### id=" + mId);
            playerService.removeOnCompletionListener(mOnCompListener);
            playerService.removeOnPlayProgressUpdateListener(mOnProgressListener);
            playerService.stop();
            notifySuccess(callback);
            this.contextRecord = callback;
        }

        /**
         * Converts seconds to milliseconds, so a position of 12 seeks to 12000. On failure the
         * caller gets errorCode -1 with no message.
         */
        private void seek(JSONObject param, BridgeCallback callback) {
            RVLogger.d(TAG, "seek:### id=" + mId + ",param = " + param);
            try {
                int seekTo = param.getIntValue("position") * 1000;
                playerService.seekTo(seekTo);
                notifySuccess(callback);
            } catch (Exception e) {
                RVLogger.d(TAG, "seek Exception :" + e.getMessage());
                JSONObject json = new JSONObject();
                json.put("success", false);
                json.put("errorCode", -1);
                json.put("audioPlayerID", mId);
                callback.sendJSONResponse(json, true);
            }
            this.contextRecord = callback;
        }

        /**
         * Stops first while this instance is still registered, then removes all twelve listeners,
         * so later player events no longer reach it.
         */
        private void destroy(BridgeCallback callback) {
            RVLogger.d(TAG, "destroy:### id=" + mId);
            playerService.stop();
            doRemoveListeners();
            notifySuccess(callback);
            this.contextRecord = callback;
        }

        /**
         * Builds a success response holding one string attribute plus the player id.
         */
        private void notifyAttr(BridgeCallback callback, String attr, String value) {
            JSONObject json = new JSONObject();
            json.put("success", true);
            json.put(attr, value);
            json.put("audioPlayerID", mId);
            callback.sendJSONResponse(json, true);
        }

        /**
         * Base success object; each getter adds its single field to it.
         */
        private JSONObject genResultJsonObj() {
            JSONObject json = new JSONObject();
            json.put("success", true);
            json.put("audioPlayerID", mId);
            return json;
        }

        /**
         * Returns quietly on a null callback, which lets pause() run when no call has been
         * recorded yet.
         */
        private void notifySuccess(BridgeCallback callback) {
            if (callback == null) {
                return;
            }
            JSONObject json = new JSONObject();
            json.put("success", true);
            json.put("audioPlayerID", mId);
            callback.sendJSONResponse(json, true);
        }

        private void getSrc(BridgeCallback callback) {
            RVLogger.d(TAG, "getSrc:### id=" + mId);
            notifyAttr(callback, ATTR_SRC, getRawSrc());
            this.contextRecord = callback;
        }


        /**
         * Records the src and callback, then parses asynchronously. For example, if setSrc("A") is
         * followed by setSrc("B") before A parses, A's result no longer matches mRawSrc and is not
         * applied, yet A's caller still gets success. A failed parse answers 10007, using the
         * parser's errCode when present and -1 otherwise.
         */
        private void setSrc(final String src, final BridgeCallback c, final Render render, Page page) {
            RVLogger.d(TAG, "setSrc:### id=" + mId + " Src=" + src);
            mRawSrc = src;
            this.contextRecord = c;

            AudioSourceParser.parseSrc(src, mCCode, page, new AudioSourceParser.SourceParserListener() {
                @Override
                public void onParseResult(boolean success, boolean cache, String rawSrc, Object resultObj, int sourceType, Map<String, Object> resultExtra) {
                    if (success) {
                        if (TextUtils.equals(mRawSrc, rawSrc)) {
                            doSetParsedSource(resultObj, sourceType, src, c, render);
                        } else {
                            RVLogger.d(TAG, "Parse success,but current src changed from " + rawSrc + " to " + mRawSrc);
                        }
                        notifySuccess(c);
                    } else {
                        RVLogger.d(TAG, "Parse source failed!");
                        int originalCode = -1;
                        if (resultExtra != null && resultExtra.containsKey("errCode")) {
                            // The parser's errCode is expected to be an Integer, and it appears in
                            // parentheses in the message.
                            originalCode = (Integer) resultExtra.get("errCode");
                        }
                        notifyParseSourceFailed(c, originalCode);
                    }
                }
            });

        }

        /**
         * Source type 3 is used only when the result is an InputStream; every other type is cast
         * to String. Autoplay and the safety check run after either branch.
         */
        private void doSetParsedSource(Object resultObj, int sourceType, String src, BridgeCallback c, Render render) {
            if (sourceType == 3) {
                //流
                if (resultObj instanceof InputStream) {
                    RVLogger.d(TAG, "Set inputStream src.");
                    playerService.setDataSource((InputStream) resultObj, mExtra);
                }
            } else {
                //默认为String
                RVLogger.d(TAG, "Set string src = " + resultObj);
                playerService.setDataSource((String) resultObj, mExtra);
            }

            pendingAutoPlay(src);
            pendingSafeCheck(sourceType, src, c, render);

        }

        /**
         * The same object serves as the call's response and the ON_ERROR event, and it has no
         * "success" key. The event goes out whenever a render is known, even with monitoring off.
         */
        private void notifyParseSourceFailed(BridgeCallback c, int originalCode) {
            JSONObject errorEvent = new JSONObject();
            errorEvent.put("audioPlayerID", mId);
            errorEvent.put("errCode", 10007);
            errorEvent.put("errMessage", getErrorMessageByCode(10007, originalCode));
            c.sendJSONResponse(errorEvent, true);
            if (eventTarget != null) {
                EngineUtils.sendToRender(eventTarget, ON_ERROR, errorEvent, null);
            }
        }

        /**
         * Starts playback only if autoplay is on and this player's activity is not in the stopped
         * set. A suppressed autoplay is not retried when the app resumes.
         */
        private void pendingAutoPlay(String url) {
            if (autoPlay) {
                if (sActivityStoppedRecord.contains(mActivityHashCode)) {
                    RVLogger.d(TAG, "Current activity is stopping, ignore autoPlay.");
                } else {
                    RVLogger.d(TAG, "OnAutoPlay true,call play when setSrc = " + url);
                    playerService.start();
                    isNeedReport = true;
                }
            }
        }

        /**
         * Any other source type destroys a leftover job, so a new source does not inherit the old
         * source's check.
         */
        private void pendingSafeCheck(int sourceType, String src, BridgeCallback c, Render render) {
            // 仅来源类型 5 需要安全检测
            if (sourceType == 5) {
                updateSafeCheckJob(src, c, render);
            } else if (mSafeCheckJob != null) {
                //强制停止安全检测。
                mSafeCheckJob.destroy();
                mSafeCheckJob = null;
            }
        }

        /**
         * 仅在安全组件存在时创建安全检测任务。
         */
        private void updateSafeCheckJob(String src, final BridgeCallback c, Render render) {
            // The previous job is unregistered before a new one is made.
            if (mSafeCheckJob != null) {
                mSafeCheckJob.destroy();
            }
            try {
                // The job is created only when this class loads, so apps without that component
                // skip the check and only log the error.
                Class audioGuard = Class.forName("com.alipay.mobile.beehive.contentsec.audio.AudioSafeGuard");
                if (audioGuard != null) {
                    mSafeCheckJob = new SafeCheckJob(this, src, mAppId, mUserId, c, render);
                }
            } catch (ClassNotFoundException e) {
                RVLogger.e(TAG, new Exception("AudioSafeGuard not found, ignore safe check.", e));
            }
        }

        /**
         * Turning recording on records the current src at once. Turning it off changes only the
         * flag, so listeners already attached stay until stop.
         */
        private void setIsRecordPlayState(boolean isRecord) {
            isRecordAudioPlayState = isRecord;
            if (isRecord) {
                AudioStateRecordManager.getInstance().recordUrl(mRawSrc);
            }
        }

        private void getIsRecordPlayState(BridgeCallback callback) {
            RVLogger.d(TAG, "getStartTime:### id=" + mId);
            JSONObject json = genResultJsonObj();
            json.put(ATTR_RECORD_PLAY_STATE, isRecordAudioPlayState);
            callback.sendJSONResponse(json, true);
            this.contextRecord = callback;
        }

        private void getStartTime(BridgeCallback callback) {
            RVLogger.d(TAG, "getStartTime:### id=" + mId);
            JSONObject json = genResultJsonObj();
            // Reported in seconds: a start position of 3000 becomes 3.0.
            json.put(ATTR_START_TIME, playerService.getStartPosition() / 1000f);
            callback.sendJSONResponse(json, true);
            this.contextRecord = callback;
        }

        private void setStartTime(int startTime, BridgeCallback callback) {
            RVLogger.d(TAG, "setStartTime:### id=" + mId);
            // The start time is given in seconds: 3 becomes 3000 for the player.
            playerService.setStartPosition(startTime * 1000);
            notifySuccess(callback);
            this.contextRecord = callback;
        }

        private void setVolume(float volume, BridgeCallback callback) {
            RVLogger.d(TAG, "setVolume:### id=" + mId);
            // Both ends are inclusive: 0 and 1.0 pass, while 1.2 gets INVALID_PARAM and leaves
            // contextRecord unchanged.
            if (volume < 0 || volume > 1.0) {
                RVLogger.d(TAG, "setVolume invalid param.");
                notifyInvalidParam(callback);
                return;
            }
            playerService.setVolume(volume);
            notifySuccess(callback);
            this.contextRecord = callback;
        }

        private void getVolume(BridgeCallback callback) {
            RVLogger.d(TAG, "getVolume:### id=" + mId);
            JSONObject json = genResultJsonObj();
            json.put(ATTR_VOLUME, playerService.getVolume());
            callback.sendJSONResponse(json, true);
            this.contextRecord = callback;
        }

        private void setLoop(boolean loop, BridgeCallback callback) {
            RVLogger.d(TAG, "setLoop:### id=" + mId);
            // The field is kept in step with the player so that getLoop can answer without
            // querying it.
            this.loop = loop;
            playerService.setLooping(loop);
            notifySuccess(callback);
            this.contextRecord = callback;
        }

        private void getLoop(BridgeCallback callback) {
            RVLogger.d(TAG, "getLoop:### id=" + mId);
            JSONObject json = genResultJsonObj();
            json.put(ATTR_LOOP, loop);
            callback.sendJSONResponse(json, true);
            this.contextRecord = callback;
        }

        private void getAutoPlay(BridgeCallback callback) {
            RVLogger.d(TAG, "getAutoPlay:### id=" + mId);
            JSONObject json = genResultJsonObj();
            json.put(ATTR_AUTO_PLAY, autoPlay);
            callback.sendJSONResponse(json, true);
            this.contextRecord = callback;
        }

        /**
         * Only stores the flag; it takes effect when a later source finishes parsing.
         */
        private void setAutoPlay(BridgeCallback callback, boolean autoPlay) {
            RVLogger.d(TAG, "setAutoPlay:### id=" + mId);
            this.autoPlay = autoPlay;
            notifySuccess(callback);
            this.contextRecord = callback;
        }

        /**
         * The range 0.5 to 2.0 has already been checked by onSetOption.
         */
        private void setPlayRate(BridgeCallback callback, float rate) {
            RVLogger.d(TAG, "setPlayRate:### id=" + mId + ",rate = " + rate);
            playerService.setSpeed(rate);
            notifySuccess(callback);
            this.contextRecord = callback;
        }

        private void getPlayRate(BridgeCallback callback) {
            RVLogger.d(TAG, "getPlayRate:### id=" + mId);
            JSONObject json = genResultJsonObj();
            json.put("playRate", playerService.getSpeed());
            callback.sendJSONResponse(json, true);
            this.contextRecord = callback;
        }

        /**
         * Buffering progress sends no event; pages read it through the buffered option.
         */
        @Override
        public void onBufferingUpdate(APMediaPlayerService apMediaPlayerService, String source, int percent) {
        }

        /**
         * Fires the ended event and reports success; the following stop finds the report flag
         * already cleared.
         */
        @Override
        public void onCompletion(APMediaPlayerService apMediaPlayerService, String source) {
            broadcastEvent(ON_ENDED);
            reportPlayBehavior("success", "0", null);
        }

        /**
         * Takes the code from playerService.getError rather than from what and extra. For example,
         * errorCode 100 maps to 10002 "Network error(100)", while a missing error gives -1
         * "Unknown error(-1)". The event is sent without the monitoring check, and a failure is
         * reported.
         */
        @Override
        public void onError(APMediaPlayerService apMediaPlayerService, String source, int what, int extra) {
            //错误码和事件
            JSONObject json = new JSONObject();
            json.put("audioPlayerID", mId);
            String srcErrCode = "Error NULL!";
            int dstErrCode = -1;
            String dstErrMsg = "Unknown error(" + dstErrCode + ")";
            PlayError error = playerService.getError();
            if (error != null) {
                srcErrCode = "" + error.errorCode;
                dstErrCode = mapErrorCode(error.errorCode);
                dstErrMsg = getErrorMessageByCode(dstErrCode, error.errorCode);
            }
            RVLogger.d(TAG, "onError:### id=" + mId + ",srcError = " + srcErrCode + ",dstError = " + dstErrCode);
            json.put("errCode", dstErrCode);
            json.put("errMessage", dstErrMsg);

            if (eventTarget != null) {
                EngineUtils.sendToRender(eventTarget, ON_ERROR, json, null);
            }
            Map<String, String> map = new HashMap<>();
            map.put("src_status_code", srcErrCode);
            reportPlayBehavior("fail", String.valueOf(dstErrCode), map);
        }

        /**
         * 记录Audio播放结果日志，每次播放只记录一次
         */
        private void reportPlayBehavior(String status, String spmCode, Map<String, String> extParams) {
            // At most one report per start: after completion has reported, the later onStop
            // returns here; reporting itself only logs.
            if (!isNeedReport) {
                return;
            }
            RVLogger.d(TAG, "reportPlayBehavior### status = " + status + ",s = " + spmCode + ",extra = " + extParams);
            isNeedReport = false;
        }

        @Override
        public void onInfo(APMediaPlayerService apMediaPlayerService, String source, int what, int extra) {
            // Only the buffering-start info code becomes an event, the same waiting event that
            // onPreparing sends.
            if (MediaPlayer.MEDIA_INFO_BUFFERING_START == what) {
                broadcastEvent(ON_WAITING);
            }
        }

        @Override
        public void onPaused(APMediaPlayerService apMediaPlayerService, String source) {
            broadcastEvent(ON_PAUSE);
        }

        @Override
        public void onProgressUpdate(APMediaPlayerService apMediaPlayerService, String source, int progress, int max) {
            // The event carries only the player id; pages read currentTime through getOption.
            broadcastEvent(ON_TIME_UPDATE);
        }

        @Override
        public void onPrepared(APMediaPlayerService apMediaPlayerService, String source) {
            broadcastEvent(ON_CAN_PLAY);
        }


        @Override
        public void onPreparing(APMediaPlayerService apMediaPlayerService, String source) {
            broadcastEvent(ON_WAITING);
        }


        @Override
        public void onSeekComplete(APMediaPlayerService apMediaPlayerService, String source) {
            broadcastEvent(ON_SEEKED);
        }

        @Override
        public void onSeeking(APMediaPlayerService player, String source) {
            broadcastEvent(ON_SEEKING);
        }

        @Override
        public void onStart(APMediaPlayerService player, String source) {
            // Each start runs the safety job again, re-registering it and posting a fresh check
            // for the same url.
            broadcastEvent(ON_PLAY);
            if (mSafeCheckJob != null) {
                mSafeCheckJob.run();
            }
        }

        @Override
        public void onStop(APMediaPlayerService apMediaPlayerService, String source) {
            // Reports success unless completion already did, then drops the stored record for this
            // source.
            broadcastEvent(ON_STOP);
            reportPlayBehavior("success", "0", null);
            AudioStateRecordManager.getInstance().asyncRemove(AudioSourceParser.getOriginalPath(source));// 停止后移除记录
        }

        /**
         * Needs both the monitoring flag and a render; the payload holds only the player id.
         */
        private void broadcastEvent(String event) {
            if (!isActiveListener) {
                RVLogger.d(TAG, "Ignore broadcastEvent..");
                return;
            }
            RVLogger.d(TAG, "broadcastEvent:### id=" + mId + ",event = " + event);
            JSONObject json = new JSONObject();
            json.put("audioPlayerID", mId);
            if (null != eventTarget) {
                EngineUtils.sendToRender(eventTarget, event, json, null);
            }
        }

        /**
         * A null page turns monitoring on but keeps any earlier render.
         */
        void addMonitors(Page page) {
            RVLogger.d(TAG, "addMonitors:###");
            isActiveListener = true;
            if (page != null) {
                eventTarget = page.getRender();
            }
        }

        private void doRegisterListener() {
            playerService.addOnBufferingUpdateListener(this);
            playerService.addOnCompletionListener(this);
            playerService.addOnErrorListener(this);
            playerService.addOnInfoListener(this);
            playerService.addOnPlayProgressUpdateListener(this);
            playerService.addOnPausedListener(this);
            playerService.addOnPreparingListener(this);
            playerService.addOnSeekCompleteListener(this);
            playerService.addOnPreparedListener(this);
            playerService.addOnStopListener(this);
            playerService.addOnSeekingListener(this);
            playerService.addOnStartListener(this);
        }

        /**
         * Clearing the render also stops the recycle and error events, which rely on eventTarget.
         */
        void removeMonitors() {
            RVLogger.d(TAG, "removeMonitors:###");
            isActiveListener = false;
            eventTarget = null;
        }

        private void doRemoveListeners() {
            playerService.removeOnBufferingUpdateListener(this);
            playerService.removeOnCompletionListener(this);
            playerService.removeOnErrorListener(this);
            playerService.removeOnInfoListener(this);
            playerService.removeOnPlayProgressUpdateListener(this);
            playerService.removeOnPausedListener(this);
            playerService.removeOnPreparingListener(this);
            playerService.removeOnSeekCompleteListener(this);
            playerService.removeOnPreparedListener(this);
            playerService.removeOnStopListener(this);
            playerService.removeOnSeekingListener(this);
            playerService.removeOnStartListener(this);
        }

        /**
         * Takes effect at the next app pause.
         */
        public void setSupportBackgroundPlay(boolean supportBackgroundPlay) {
            mSupportBackgroundPlay = supportBackgroundPlay;
        }

        /**
         * Used by the next setSrc; it does not affect the current source.
         */
        public void setCCode(String cCode) {
            this.mCCode = cCode;
        }

        public String getCCode() {
            return this.mCCode;
        }

        public boolean getSupportBackgroundPlay() {
            return mSupportBackgroundPlay;
        }
    }

    /**
     * 播放错误码转换
     */
    public static int mapErrorCode(int errCode) {
        // Maps player error codes to public codes, with two inputs for each of four outputs; for
        // example -1004 gives 10003 and 200 gives 10004. Any unlisted code gives -1.
        switch (errCode) {
            case -2046:
            case 100:
                return 10002;
            case -1004:
                return 10003;
            case -1007:
            case 200:
                return 10004;
            case -1010:
            case -110:
                return 10001;
            default:
                return -1;
        }
    }

    /**
     * 错误码 10001 系统错误 10002 网络错误 10003 文件错误 10004 格式错误 10005 播放器被回收
     * 10006 音频被安全组件禁止 10007 src解析错误
     */
    public static String getErrorMessageByCode(int publicCode, int privateCode) {
        // The public code picks the text and the private code is shown in parentheses; for example
        // (10007, -1) gives "Parse audio src error(-1)" and (-1, 5) gives "Unknown error(5)".
        switch (publicCode) {
            case 10001:
                return "System error(" + privateCode + ")";
            case 10002:
                return "Network error(" + privateCode + ")";
            case 10003:
                return "File error(" + privateCode + ")";
            case 10004:
                return "Format error(" + privateCode + ")";
            case 10005:
                return "Player was eliminated(" + privateCode + ")";
            case 10006:
                return "Audio illegal(" + privateCode + ")";
            case 10007:
                return "Parse audio src error(" + privateCode + ")";
        }
        return "Unknown error(" + privateCode + ")";
    }

    /**
     * Shared rejection response with errorCode 2 and message INVALID_PARAM.
     */
    public static void notifyInvalidParam(BridgeCallback callback) {
        JSONObject errorEvent = new JSONObject();
        errorEvent.put("success", false);
        errorEvent.put("errorCode", 2);
        errorEvent.put("errorMessage", "INVALID_PARAM");
        callback.sendJSONResponse(errorEvent, true);
    }

    @Override
    public Permission permit() {
        return null;
    }

    @Override
    public void onInitialized() {
    }

    /**
     * Stops every active player and empties both maps when any active player exists, then drops
     * this extension's entry from the static interrupt map.
     */
    @Override
    public void onFinalized() {
        RVLogger.d("onFinalized:### ");
        if (activePlayers != null && !activePlayers.isEmpty()) {
            for (PlayerInstance instance : activePlayers.values()) {
                instance.playerService.stop();
            }
            activePlayers.clear();
            expiredPlayers.clear();
        }
        if (!TextUtils.isEmpty(mAppId)) {
            Render bridge = sInterruptHandlers.remove(mAppId);
            if (bridge != null) {
                RVLogger.d(TAG, "onFinalized###Remove interrupt handler @" + mAppId + ",bridge =" + bridge);
            }
        }
    }

    /**
     * Pauses this extension's players on app pause through handlePageExit.
     */
    @Override
    public void onAppPause(App app) {
        // The hashCode of the active page's activity is used as the key in the stopped set, so it
        // matches mActivityHashCode. The App's hashCode is used when no activity is found.
        int activityHashCode = getAppActivityHashCode(app);
        handlePageExit(activityHashCode);
    }

    /**
     * Uses the active page's activity hashCode, which matches the value stored in PlayerInstance,
     * and falls back to the App's own hashCode.
     */
    private int getAppActivityHashCode(App app) {
        Page page = app.getActivePage();
        if (page != null && page.getRender() != null && page.getRender().getActivity() != null) {
            return page.getRender().getActivity().hashCode();
        }
        return app.hashCode();
    }

    /**
     * The stopped flag is added before the empty check, so autoplay is suppressed even for players
     * created later. Each player without background play is paused, and that pause answers its
     * last recorded callback.
     */
    private void handlePageExit(int activityHashCode) {
        sActivityStoppedRecord.add(activityHashCode);
        RVLogger.d(TAG, "Add activityRecord " + activityHashCode + " stop flag.");
        if (activePlayers == null || activePlayers.isEmpty()) {
            return;
        }
        RVLogger.d(TAG, "Pause all active players.");
        for (PlayerInstance instance : activePlayers.values()) {
            if (instance.getSupportBackgroundPlay()) {
                RVLogger.d(TAG, "PlayerInstance support background play, keep when activity stop.");
            } else {
                RVLogger.d(TAG, "Pause audio,when activity stop.");
                instance.pause();
            }
        }
    }

    @Override
    public void onAppResume(App app) {
        int activityHashCode = getAppActivityHashCode(app);
        // Only the flag is cleared; players paused on exit stay paused until play is called.
        sActivityStoppedRecord.remove(activityHashCode);
        RVLogger.d(TAG, "Remove pageRecord " + activityHashCode + " stop flag.");
    }

    /**
     * Sends interruption begin and end, with no payload, to the render of every app in the static
     * map, so one interruption reaches all apps recorded there.
     */
    static class InterruptListener implements APMusicPlayerService.IAudioInterruptListener {

        @Override
        public void onBegin() {
            if (sInterruptHandlers != null && !sInterruptHandlers.isEmpty()) {
                Set<Map.Entry<String, Render>> entries = sInterruptHandlers.entrySet();
                for (Map.Entry<String, Render> entry : entries) {
                    EngineUtils.sendToRender(entry.getValue(), "audioInterruptionBegin", null, null);
                }
            }
        }

        @Override
        public void onEnd() {
            if (sInterruptHandlers != null && !sInterruptHandlers.isEmpty()) {
                Set<Map.Entry<String, Render>> entries = sInterruptHandlers.entrySet();
                for (Map.Entry<String, Render> entry : entries) {
                    EngineUtils.sendToRender(entry.getValue(), "audioInterruptionEnd", null, null);
                }
            }

        }
    }

}
