// Stand-in for com.mpaas.mriver.integration.audio.BackGroundAudioBridgeExtension of the mPaaS mini-program container (Mriver SDK),
// which no registry serves: the background-audio JS-APIs over the container's GlobalAudioPlayer.
package com.mpaas.mriver.integration.audio;

import android.text.TextUtils;

import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeResponse;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingCallback;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingParam;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingRequest;
import com.alibaba.ariver.kernel.api.annotation.ActionFilter;
import com.alibaba.ariver.kernel.api.extension.bridge.BridgeExtension;
import com.alibaba.ariver.kernel.api.security.Permission;
import com.alibaba.fastjson.JSONObject;
import com.alipay.multimedia.mediaplayer.service.APMediaPlayerService;

/**
 * The app's one background song: "setBackgroundAudioOption" with a src plays it (title, singer and
 * cover go to the notification's details); play, pause, stop and seek steer it; the option and
 * state queries report it (times in seconds, as the pages use them); "getAudioPlayStateRecord"
 * answers the position saved for a URL.
 */
public class BackGroundAudioBridgeExtension implements BridgeExtension {
    private final JSONObject mOptions = new JSONObject();
    private boolean mMonitoring;

    @ActionFilter
    public void startMonitorBackgroundAudio(@BindingCallback BridgeCallback callback) {
        mMonitoring = true;
        callback.sendBridgeResponse(BridgeResponse.SUCCESS);
    }

    @ActionFilter
    public void stopMonitorBackgroundAudio(@BindingCallback BridgeCallback callback) {
        mMonitoring = false;
        callback.sendBridgeResponse(BridgeResponse.SUCCESS);
    }

    @ActionFilter
    public void setBackgroundAudioOption(@BindingParam("option") JSONObject option,
                                         @BindingRequest JSONObject request,
                                         @BindingCallback BridgeCallback callback) {
        JSONObject values = option != null ? option : request;
        if (values == null) {
            callback.sendBridgeResponse(BridgeResponse.INVALID_PARAM);
            return;
        }
        mOptions.putAll(values);
        GlobalAudioPlayer player = GlobalAudioPlayer.getInstance();
        if (values.containsKey("src")) {
            String src = values.getString("src");
            if (TextUtils.isEmpty(src)) {
                callback.sendBridgeResponse(BridgeResponse.INVALID_PARAM);
                return;
            }
            AudioDetail detail = new AudioDetail();
            detail.rawSrc = src;
            detail.title = mOptions.getString("title");
            detail.singer = mOptions.getString("singer");
            detail.coverImgUrl = mOptions.getString("coverImgUrl");
            player.playAudio(detail);
            int startTime = mOptions.getIntValue("startTime");
            if (startTime > 0) {
                player.seekTo(startTime * 1000);
            }
        }
        if (values.getBooleanValue("recordPlayState") && mOptions.getString("src") != null) {
            AudioStateRecordManager.getInstance().recordUrl(mOptions.getString("src"));
        }
        callback.sendBridgeResponse(BridgeResponse.SUCCESS);
    }

    @ActionFilter
    public void getBackgroundAudioOption(@BindingParam("optionName") String optionName,
                                         @BindingCallback BridgeCallback callback) {
        JSONObject state = currentState();
        if (TextUtils.isEmpty(optionName)) {
            callback.sendJSONResponse(state);
            return;
        }
        JSONObject result = new JSONObject();
        result.put(optionName, state.get(optionName));
        callback.sendJSONResponse(result);
    }

    @ActionFilter
    public void playBackgroundAudio(@BindingCallback BridgeCallback callback) {
        if (GlobalAudioPlayer.getInstance().getLatestSongDetail() == null) {
            callback.sendBridgeResponse(BridgeResponse.newError(2, "no background audio src"));
            return;
        }
        GlobalAudioPlayer.getInstance().playAudio();
        callback.sendBridgeResponse(BridgeResponse.SUCCESS);
    }

    @ActionFilter
    public void pauseBackgroundAudio(@BindingCallback BridgeCallback callback) {
        GlobalAudioPlayer.getInstance().pauseAudio();
        callback.sendBridgeResponse(BridgeResponse.SUCCESS);
    }

    @ActionFilter
    public void stopBackgroundAudio(@BindingCallback BridgeCallback callback) {
        GlobalAudioPlayer.getInstance().stopAudio();
        callback.sendBridgeResponse(BridgeResponse.SUCCESS);
    }

    /** position: seconds from the start. */
    @ActionFilter
    public void seekBackgroundAudio(@BindingParam("position") double position,
                                    @BindingCallback BridgeCallback callback) {
        if (position < 0) {
            callback.sendBridgeResponse(BridgeResponse.INVALID_PARAM);
            return;
        }
        GlobalAudioPlayer.getInstance().seekTo((int) (position * 1000));
        callback.sendBridgeResponse(BridgeResponse.SUCCESS);
    }

    @ActionFilter
    public void getBackgroundAudioPlayerState(@BindingCallback BridgeCallback callback) {
        GlobalAudioPlayer player = GlobalAudioPlayer.getInstance();
        JSONObject result = new JSONObject();
        AudioDetail detail = player.getLatestSongDetail();
        result.put("src", detail == null ? "" : detail.rawSrc);
        result.put("status", playerStatus(player));
        result.put("duration", player.getDuration() / 1000d);
        result.put("currentPosition", player.getCurrentPosition() / 1000d);
        callback.sendJSONResponse(result);
    }

    @ActionFilter
    public void getAudioPlayStateRecord(@BindingParam("url") String url,
                                        @BindingCallback final BridgeCallback callback) {
        if (TextUtils.isEmpty(url)) {
            callback.sendBridgeResponse(BridgeResponse.INVALID_PARAM);
            return;
        }
        AudioStateRecordManager.getInstance().asyncQuery(url, new AudioStateRecordManager.AudioRecordCallback() {
            @Override
            public void onQueryResult(AudioStateRecordManager.AudioStateRecord record) {
                JSONObject result = new JSONObject();
                if (record != null) {
                    result.put("current", record.current / 1000d);
                    result.put("duration", record.duration / 1000d);
                    result.put("updateTime", record.updateTime);
                }
                result.put("success", record != null);
                callback.sendJSONResponse(result);
            }
        });
    }

    /** 0: stopped, 1: playing, 2: paused (the page's background-audio status codes). */
    private static int playerStatus(GlobalAudioPlayer player) {
        if (player.isPlaying()) {
            return 1;
        }
        return player.getPlayerState() == APMediaPlayerService.STATE_PAUSED ? 2 : 0;
    }

    private JSONObject currentState() {
        GlobalAudioPlayer player = GlobalAudioPlayer.getInstance();
        JSONObject state = new JSONObject();
        state.putAll(mOptions);
        AudioDetail detail = player.getLatestSongDetail();
        if (detail != null) {
            state.put("src", detail.rawSrc);
        }
        state.put("paused", !player.isPlaying());
        state.put("duration", player.getDuration() / 1000d);
        state.put("currentTime", player.getCurrentPosition() / 1000d);
        state.put("monitoring", mMonitoring);
        return state;
    }

    @Override
    public void onInitialized() {
    }

    @Override
    public void onFinalized() {
    }

    @Override
    public Permission permit() {
        return null;
    }
}
